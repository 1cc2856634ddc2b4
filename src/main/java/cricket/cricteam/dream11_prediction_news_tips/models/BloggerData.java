/*
 * Root object Gson fills from the feed JSON; getFeed gives null when the response has no "feed"
 * key.
 */
package cricket.cricteam.dream11_prediction_news_tips.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The whole JSON feed: {"feed":{...}}.
 */
public class BloggerData {

    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }

}
