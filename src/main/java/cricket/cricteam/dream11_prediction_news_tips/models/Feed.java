/*
 * Gson fills the post list from the "entry" array in document order; getEntry is null when the key
 * is absent.
 */
package cricket.cricteam.dream11_prediction_news_tips.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The feed object; "entry" holds the posts.
 */
public class Feed {

    @SerializedName("entry")
    @Expose
    private List<Entry> entry;

    public List<Entry> getEntry() {
        return entry;
    }

}
