package cricket.cricteam.dream11_prediction_news_tips.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A single post fetched by its self link: {"entry":{...}}.
 */
public class PostData {

    @SerializedName("entry")
    @Expose
    private Entry entry;

    public Entry getEntry() {
        return entry;
    }

}
