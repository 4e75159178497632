/*
 * Moves one review from the detail reply into the app: fromJson copies ten string fields from the
 * review object, and the Parcelable methods write and rebuild them in a fixed order so the review
 * can be handed between screens. Every value, the recommend and block flags included, stays a
 * String.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * One review ("criticism" object of api_criticism_detail): the review, its book, its author, the
 * reader's recommend state and whether the author is blocked ("Y").
 */
public final class CriticismInfo implements Parcelable {
    public String id;
    public String targetId;
    public String bookCode;
    public String bookTitle;
    public String title;
    public String content;
    public String memberId;
    public String memberName;
    public String recommendStatus;
    public String blockFlag;

    public static final Parcelable.Creator<CriticismInfo> CREATOR = new Parcelable.Creator<CriticismInfo>() {
        @Override
        public CriticismInfo createFromParcel(Parcel parcel) {
            return new CriticismInfo(parcel);
        }

        @Override
        public CriticismInfo[] newArray(int size) {
            return new CriticismInfo[size];
        }
    };

    /**
     * No-argument constructor for fromJson; every field starts null.
     */
    public CriticismInfo() {
    }

    /**
     * Reads ten strings in exactly the order writeToParcel writes them, id first and blockFlag
     * last; a field added to one method must go in the same slot in the other.
     */
    public CriticismInfo(Parcel parcel) {
        id = parcel.readString();
        targetId = parcel.readString();
        bookCode = parcel.readString();
        bookTitle = parcel.readString();
        title = parcel.readString();
        content = parcel.readString();
        memberId = parcel.readString();
        memberName = parcel.readString();
        recommendStatus = parcel.readString();
        blockFlag = parcel.readString();
    }

    /**
     * Several keys are renamed: idx becomes id, subject becomes bookTitle while title stays the
     * review's own title, is_recom becomes recommendStatus and is_blocked_board becomes blockFlag.
     */
    public static CriticismInfo fromJson(JSONObject json) {
        CriticismInfo info = new CriticismInfo();
        info.id = AppUtils.optStringSafe("idx", json);
        info.targetId = AppUtils.optStringSafe("target_id", json);
        info.bookCode = AppUtils.optStringSafe("book_code", json);
        info.bookTitle = AppUtils.optStringSafe("subject", json);
        info.title = AppUtils.optStringSafe("title", json);
        info.content = AppUtils.optStringSafe("content", json);
        info.memberId = AppUtils.optStringSafe("member_id", json);
        info.memberName = AppUtils.optStringSafe("member_name", json);
        info.recommendStatus = AppUtils.optStringSafe("is_recom", json);
        info.blockFlag = AppUtils.optStringSafe("is_blocked_board", json);
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order here is the read order of the Parcel constructor; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(targetId);
        parcel.writeString(bookCode);
        parcel.writeString(bookTitle);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(memberId);
        parcel.writeString(memberName);
        parcel.writeString(recommendStatus);
        parcel.writeString(blockFlag);
    }
}
