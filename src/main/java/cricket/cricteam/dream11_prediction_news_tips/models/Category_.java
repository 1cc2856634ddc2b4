package cricket.cricteam.dream11_prediction_news_tips.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A category of a post; "term" is its name.
 */
public class Category_ {

    @SerializedName("term")
    @Expose
    private String term;

    public String getTerm() {
        return term;
    }

}
