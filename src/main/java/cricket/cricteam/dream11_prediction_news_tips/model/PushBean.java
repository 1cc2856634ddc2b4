/*
 * Holds one stored push as ten strings and parcels it for passing between screens. writeToParcel
 * and the Parcel constructor follow the same field order, and CREATOR uses that constructor to
 * rebuild an instance. The accessors are plain getters and setters with no checks, and every
 * value, the seen flag and the times included, is kept as text.
 */
package cricket.cricteam.dream11_prediction_news_tips.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored push, passed to the admin composer under "bean". isSeen is "0" while unread.
 */
public class PushBean implements Parcelable {

    /**
     * Android finds this public static field by name when unparcelling; newArray only sizes an
     * empty array.
     */
    public static final Creator<PushBean> CREATOR = new Creator<PushBean>() {
        @Override
        public PushBean createFromParcel(Parcel in) {
            return new PushBean(in);
        }

        @Override
        public PushBean[] newArray(int size) {
            return new PushBean[size];
        }
    };
    private String linkId;
    private String title;
    private String body;
    private String level;
    /**
     * The three time fields are strings that nothing here parses, so their format is whatever the
     * caller stores.
     */
    private String deadLine;
    private String currentTime;
    private String postUrl;
    private String isSeen;
    /**
     * The image address; NotificationHelper.sendNotificationB reads a key of the same name from
     * push data.
     */
    private String banner;
    private String postTime;

    /**
     * Empty constructor for filling a bean through the setters.
     */
    public PushBean() {
    }

    /**
     * Fields must be read in the same order that writeToParcel writes them.
     */
    protected PushBean(Parcel in) {
        // All ten fields are strings, so reading them in any other order than writeToParcel uses
        // would put values in the wrong fields with no error.
        this.linkId = in.readString();
        this.title = in.readString();
        this.body = in.readString();
        this.level = in.readString();
        this.deadLine = in.readString();
        this.currentTime = in.readString();
        this.postUrl = in.readString();
        this.isSeen = in.readString();
        this.banner = in.readString();
        this.postTime = in.readString();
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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(String isSeen) {
        this.isSeen = isSeen;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the parcel layout; a new field goes at the same position here and in the
        // Parcel constructor.
        parcel.writeString(this.linkId);
        parcel.writeString(this.title);
        parcel.writeString(this.body);
        parcel.writeString(this.level);
        parcel.writeString(this.deadLine);
        parcel.writeString(this.currentTime);
        parcel.writeString(this.postUrl);
        parcel.writeString(this.isSeen);
        parcel.writeString(this.banner);
        parcel.writeString(this.postTime);
    }
}
