/*
 * Maps one notice from server JSON and passes it between screens inside a Parcel. fromJson takes
 * the id from "nid" and the date from "regdate". The two Parcel methods keep id, title, content
 * and date in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * One site or book notice ("notices" entry of the notice lists, "notice" of the notice detail).
 */
public final class NoticeItem implements Parcelable {
    public String id;
    public String title;
    public String content;
    public String date;

    public static final Parcelable.Creator<NoticeItem> CREATOR = new Parcelable.Creator<NoticeItem>() {
        @Override
        public NoticeItem createFromParcel(Parcel parcel) {
            return new NoticeItem(parcel);
        }

        @Override
        public NoticeItem[] newArray(int size) {
            return new NoticeItem[size];
        }
    };

    public NoticeItem() {
    }

    /**
     * Reads in writeToParcel's order; a field added to one method must be added at the same place
     * in the other.
     */
    public NoticeItem(Parcel parcel) {
        id = parcel.readString();
        title = parcel.readString();
        content = parcel.readString();
        date = parcel.readString();
    }

    /**
     * The date is kept as the string the server sends, without parsing.
     */
    public static NoticeItem fromJson(JSONObject json) {
        NoticeItem item = new NoticeItem();
        item.id = AppUtils.optStringSafe("nid", json);
        item.title = AppUtils.optStringSafe("title", json);
        item.content = AppUtils.optStringSafe("content", json);
        item.date = AppUtils.optStringSafe("regdate", json);
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(date);
    }
}
