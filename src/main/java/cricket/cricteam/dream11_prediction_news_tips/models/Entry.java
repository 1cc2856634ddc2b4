/*
 * Gson target for one post of the feed JSON: its publish and update times, categories, title,
 * content and links, each read under the key named in its SerializedName. Every getter returns
 * what Gson set, so a key missing from the JSON gives null, and both lists keep the order the JSON
 * gives.
 */
package cricket.cricteam.dream11_prediction_news_tips.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One post of the feed. The first category is its level; the links hold its self link and page URL.
 */
public class Entry {

    @SerializedName("published")
    @Expose
    private Published published;

    @SerializedName("updated")
    @Expose
    private Updated_ updated;

    @SerializedName("category")
    @Expose
    private List<Category_> category;

    @SerializedName("title")
    @Expose
    private Title_ title;

    @SerializedName("content")
    @Expose
    private Content content;

    @SerializedName("link")
    @Expose
    private List<Link_> link;

    public Published getPublished() {
        return published;
    }

    public Updated_ getUpdated() {
        return updated;
    }

    public List<Category_> getCategory() {
        return category;
    }

    public Title_ getTitle() {
        return title;
    }

    public Content getContent() {
        return content;
    }

    public List<Link_> getLink() {
        return link;
    }

}
