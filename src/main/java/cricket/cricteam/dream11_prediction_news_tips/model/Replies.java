/*
 * Holds a reply count and a self link. Gson fills them from the "totalItems" and "selfLink" JSON
 * fields, and the object travels between Android components as a Parcelable.
 */
package cricket.cricteam.dream11_prediction_news_tips.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Replies implements Parcelable {

    public static final Creator<Replies> CREATOR = new Creator<Replies>() {
        @Override
        public Replies createFromParcel(Parcel in) {
            return new Replies(in);
        }

        @Override
        public Replies[] newArray(int size) {
            return new Replies[size];
        }
    };
    /**
     * The count is kept as a String, exactly as it appears in the JSON, so callers must parse it
     * before doing arithmetic.
     */
    @SerializedName("totalItems")
    @Expose
    private String totalItems;
    @SerializedName("selfLink")
    @Expose
    private String selfLink;

    /**
     * Reads totalItems and then selfLink, the same order writeToParcel writes them. Changing one
     * order without the other would swap the two values.
     */
    protected Replies(Parcel in) {
        this.totalItems = in.readString();
        this.selfLink = in.readString();
    }

    public String getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public void setSelfLink(String selfLink) {
        this.selfLink = selfLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.totalItems);
        parcel.writeString(this.selfLink);
    }
}
