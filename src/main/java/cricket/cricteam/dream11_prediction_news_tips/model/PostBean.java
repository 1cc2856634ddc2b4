/*
 * Holds one feed post as eight strings and carries it between screens as a Parcelable. The Parcel
 * constructor and writeToParcel must keep the same field order, and CREATOR rebuilds instances
 * through that constructor. compareTo orders posts by reading the deadLine string as a number, so
 * sorting a list of these beans needs every deadline set.
 */
package cricket.cricteam.dream11_prediction_news_tips.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One post of the feed, passed to the detail screen under "item".
 */
public class PostBean implements Parcelable, Comparable<PostBean> {

    /**
     * Android looks up this public static field by name to unparcel a PostBean; newArray only
     * sizes an empty array.
     */
    public static final Creator<PostBean> CREATOR = new Creator<PostBean>() {
        @Override
        public PostBean createFromParcel(Parcel in) {
            return new PostBean(in);
        }

        @Override
        public PostBean[] newArray(int size) {
            return new PostBean[size];
        }
    };
    private String linkId;
    private String title;
    private String url;
    private String postTime;
    private String level;
    private String content;
    private String imgUrl;
    /**
     * compareTo parses this with Long.valueOf, so it must hold a decimal long, such as the millis
     * string AppUtils.getTitleTimeLine returns.
     */
    private String deadLine;

    /**
     * Empty constructor for building a bean field by field through the setters.
     */
    public PostBean() {
    }

    /**
     * Fields must be read in the same order that writeToParcel writes them.
     */
    protected PostBean(Parcel in) {
        // readString gives back null where writeString wrote null, so unset fields survive the
        // round trip.
        this.linkId = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.postTime = in.readString();
        this.level = in.readString();
        this.content = in.readString();
        this.imgUrl = in.readString();
        this.deadLine = in.readString();
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    /**
     * Natural order is by deadline, epoch millis held as a string, earliest first. A missing or
     * non-numeric deadline throws.
     */
    @Override
    public int compareTo(PostBean other) {
        // Example: deadlines "1000" and "2000" give a negative result, so the first post sorts
        // before the second.
        return Long.valueOf(deadLine).compareTo(Long.valueOf(other.deadLine));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the parcel layout; a new field must be written and read at the same
        // position here and in the Parcel constructor.
        parcel.writeString(this.linkId);
        parcel.writeString(this.title);
        parcel.writeString(this.url);
        parcel.writeString(this.postTime);
        parcel.writeString(this.level);
        parcel.writeString(this.content);
        parcel.writeString(this.imgUrl);
        parcel.writeString(this.deadLine);
    }
}
