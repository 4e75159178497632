/*
 * Carries one explanation entry between the JSON reply and the screens: fromJson fills the five
 * strings from the server keys, and the Parcelable pair writes and reads them so the entry can
 * travel in a Bundle or Intent.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * One world-setting explanation of a book (api_book_explain_list "data" entry): its chapter
 * number ("0" for the main description), subject, sub title, image and text.
 */
public final class BookExplainInfo implements Parcelable {
    public String sortno;
    public String subject;
    public String subTitle;
    public String imageUrl;
    public String contents;

    public static final Parcelable.Creator<BookExplainInfo> CREATOR = new Parcelable.Creator<BookExplainInfo>() {
        @Override
        public BookExplainInfo createFromParcel(Parcel parcel) {
            return new BookExplainInfo(parcel);
        }

        @Override
        public BookExplainInfo[] newArray(int size) {
            return new BookExplainInfo[size];
        }
    };

    /**
     * Empty instance for fromJson to fill; every field stays null until set.
     */
    public BookExplainInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (sortno, subject, subTitle,
     * imageUrl, contents); reordering either side without the other shifts every value into the
     * wrong field.
     */
    public BookExplainInfo(Parcel parcel) {
        sortno = parcel.readString();
        subject = parcel.readString();
        subTitle = parcel.readString();
        imageUrl = parcel.readString();
        contents = parcel.readString();
    }

    /**
     * Server keys differ from field names: sub_title fills subTitle, image fills imageUrl and
     * content fills contents, while sortno and subject keep their names.
     */
    public static BookExplainInfo fromJson(JSONObject json) {
        BookExplainInfo info = new BookExplainInfo();
        info.sortno = AppUtils.optStringSafe("sortno", json);
        info.subject = AppUtils.optStringSafe("subject", json);
        info.subTitle = AppUtils.optStringSafe("sub_title", json);
        info.imageUrl = AppUtils.optStringSafe("image", json);
        info.contents = AppUtils.optStringSafe("content", json);
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(sortno);
        parcel.writeString(subject);
        parcel.writeString(subTitle);
        parcel.writeString(imageUrl);
        parcel.writeString(contents);
    }
}
