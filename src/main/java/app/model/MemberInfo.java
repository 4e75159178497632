/*
 * Holds one ranked member entry. fromJsonRanked copies three strings from JSON and derives an
 * overall rank from the entry's position in a page. The Parcelable pair carries all four strings
 * in one fixed order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.AppUtils;

public final class MemberInfo implements Parcelable {
    public String memberId;
    public String itemCount;
    public String memberName;
    public String rank;

    public MemberInfo() {}

    /**
     * rank = index + 1 + (page - 1) * size, with index 0-based within the page and page 1-based.
     * For example, index 2 on page 3 with size 20 gives 2 + 1 + 40 = 43. Page 1 adds no offset.
     * The sum is plain int arithmetic, so it can overflow for very large inputs.
     */
    public static MemberInfo fromJsonRanked(JSONObject json, int index, int page, int size) {
        MemberInfo item = new MemberInfo();
        item.rank = String.valueOf(index + 1 + (page - 1) * size);
        item.memberId = AppUtils.optStringSafe("member_id", json);
        item.memberName = AppUtils.optStringSafe("member_name", json);
        item.itemCount = AppUtils.optStringSafe("item_cnt", json);
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order rank, memberId, memberName, itemCount must match the reads in the Parcel
        // constructor.
        dest.writeString(rank);
        dest.writeString(memberId);
        dest.writeString(memberName);
        dest.writeString(itemCount);
    }


    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns a typed
     * MemberInfo array.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public MemberInfo createFromParcel(Parcel source) {
            return new MemberInfo(source);
        }

        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };

    public MemberInfo(Parcel in) {
        rank = in.readString();
        memberId = in.readString();
        memberName = in.readString();
        itemCount = in.readString();
    }
}
