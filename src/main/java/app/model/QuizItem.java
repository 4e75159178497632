/*
 * Holds five strings that fromJson copies from a JSON object by key. The Parcelable pair writes
 * and reads them in one fixed order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.AppUtils;

public final class QuizItem implements Parcelable {
    public String itemId;
    public String itemNo;
    public String itemText;
    public String quizId;
    public String regDate;

    public QuizItem() { }


    /**
     * Every field is a string from optStringSafe, including itemNo and regDate, so no number or
     * date parsing happens here.
     */
    public static QuizItem fromJson(JSONObject json) {
        QuizItem item = new QuizItem();
        item.itemId = AppUtils.optStringSafe("item_id", json);
        item.itemNo = AppUtils.optStringSafe("item_no", json);
        item.itemText = AppUtils.optStringSafe("item_text", json);
        item.quizId = AppUtils.optStringSafe("quiz_id", json);
        item.regDate = AppUtils.optStringSafe("reg_date", json);
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order itemId, itemNo, itemText, quizId, regDate is exactly the order the
        // Parcel constructor reads, so both must change together.
        dest.writeString(itemId);
        dest.writeString(itemNo);
        dest.writeString(itemText);
        dest.writeString(quizId);
        dest.writeString(regDate);
    }


    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns a typed QuizItem
     * array with null slots.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public QuizItem createFromParcel(Parcel source) {
            return new QuizItem(source);
        }

        public QuizItem[] newArray(int size) {
            return new QuizItem[size];
        }
    };

    /**
     * Reads the five strings in write order; a null written by writeString reads back as null.
     */
    public QuizItem(Parcel in) {
        itemId = in.readString();
        itemNo = in.readString();
        itemText = in.readString();
        quizId = in.readString();
        regDate = in.readString();
    }
}
