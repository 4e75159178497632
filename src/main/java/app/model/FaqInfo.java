/*
 * Builds FAQ entries from server JSON and carries them between screens inside a Parcel; fromJson
 * fills both fields, and the Parcel constructor reads them back in the order writeToParcel writes
 * them, title first and then contents.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * One FAQ entry of the "faq" array (api_list_faq): its title, and its contents as HTML. Passed to
 * ActivityFAQDetail as the "detail_info" extra.
 */
public final class FaqInfo implements Parcelable {
    public String title;
    public String contents;

    public static FaqInfo fromJson(JSONObject json) {
        FaqInfo item = new FaqInfo();
        item.title = AppUtils.optStringSafe("title", json);
        item.contents = AppUtils.optStringSafe("contents", json);
        return item;
    }

    public FaqInfo() {
    }

    /**
     * Reads in writeToParcel's order, so swapping these two lines would put the HTML into the
     * title.
     */
    public FaqInfo(Parcel in) {
        this.title = in.readString();
        this.contents = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.contents);
    }

    /**
     * The framework uses this to rebuild an entry from an intent's extras.
     */
    public static final Parcelable.Creator<FaqInfo> CREATOR = new Parcelable.Creator<FaqInfo>() {
        @Override
        public FaqInfo createFromParcel(Parcel source) {
            return new FaqInfo(source);
        }

        @Override
        public FaqInfo[] newArray(int size) {
            return new FaqInfo[size];
        }
    };
}
