/*
 * Holds a title's text, which Gson reads from the JSON key "$t" and get$t returns.
 */
package cricket.cricteam.dream11_prediction_news_tips.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Title_ {

    /**
     * Gson skips any other keys in the title object.
     */
    @SerializedName("$t")
    @Expose
    private String $t;

    public String get$t() {
        return $t;
    }

}
