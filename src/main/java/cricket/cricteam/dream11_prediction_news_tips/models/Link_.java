package cricket.cricteam.dream11_prediction_news_tips.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A link of a post; "href" is its address.
 */
public class Link_ {

    @SerializedName("href")
    @Expose
    private String href;

    public String getHref() {
        return href;
    }

}
