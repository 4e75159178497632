/*
 * Holds one board post as strings read from a JSON object and carries it between Android
 * components as a Parcelable. fromJson fills each field from a snake_case key through the AppUtils
 * opt*Safe helpers. The two icon list fields come from JSON arrays that are converted to string
 * arrays. writeToParcel and the Parcel constructor must handle fields in the same order, and that
 * order differs from the declaration order: the two arrays go before isBlockedBoard.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.AppUtils;

public final class BoardPost implements Parcelable
{
    public String index;
    public String bookCode;
    public String memberId;
    public String memberName;
    public String title;
    public String redate;
    public String category;
    public String cntRecom;
    public String cntRead;
    public String rateRecom;
    public String cntComment;
    public String checkPro;
    public String bookImg;
    public String subject;
    public String[] iconUrls;
    public String[] criticismIconUrls;
    public String categoryKoName;
    public String writerName;
    /**
     * Starts as "N" for a post built with the no-argument constructor and never filled; fromJson
     * replaces it with whatever optStringSafe returns for is_blocked_board.
     */
    public String isBlockedBoard = "N";

    /**
     * Builds a post from one JSON object, with every key read through an AppUtils helper, so this
     * method declares no checked JSON exception. Counts and rates are kept as strings rather than
     * parsed into numbers.
     */
    public static BoardPost fromJson(JSONObject json)
    {
        BoardPost post = new BoardPost();
        // optStringSafe is the single read path for every scalar key, so a post built from partial
        // JSON still has each field set to whatever that helper returns for a missing key.
        post.index = AppUtils.optStringSafe("idx", json);
        post.bookCode = AppUtils.optStringSafe("book_code", json);
        post.memberId = AppUtils.optStringSafe("member_id", json);
        post.memberName = AppUtils.optStringSafe("member_name", json);
        post.title = AppUtils.optStringSafe("title", json);
        post.redate = AppUtils.optStringSafe("redate", json);
        post.category = AppUtils.optStringSafe("category", json);
        post.cntRecom = AppUtils.optStringSafe("cnt_recom", json);
        post.cntRead = AppUtils.optStringSafe("cnt_read", json);
        post.rateRecom = AppUtils.optStringSafe("rate_recom", json);
        post.rateRecom = AppUtils.optStringSafe("rate_recom", json);
        post.cntComment = AppUtils.optStringSafe("cnt_comment", json);
        post.checkPro = AppUtils.optStringSafe("chkpro", json);
        post.bookImg = AppUtils.optStringSafe("book_img", json);
        post.subject = AppUtils.optStringSafe("subject", json);
        post.subject = AppUtils.optStringSafe("subject", json);
        post.categoryKoName = AppUtils.optStringSafe("category_ko_name", json);
        post.writerName = AppUtils.optStringSafe("writer_name", json);
        post.isBlockedBoard = AppUtils.optStringSafe("is_blocked_board", json);
        // Each array key is fetched with optJsonArraySafe and converted by jsonArrayToStringArray;
        // the parcel code then carries these arrays with writeStringArray.
        post.iconUrls = AppUtils.jsonArrayToStringArray(AppUtils.optJsonArraySafe("icon_url", json));
        post.criticismIconUrls = AppUtils.jsonArrayToStringArray(AppUtils.optJsonArraySafe("criticism_icon_url", json));
        return post;
    }

    public BoardPost() {}

    @Override public final int describeContents()
    {
        return 0;
    }
    /**
     * Writes sixteen strings, then the two string arrays, then isBlockedBoard. Any reordering here
     * must be mirrored in BoardPost(Parcel), or values are read into the wrong members.
     */
    @Override public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.index);
        dest.writeString(this.bookCode);
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        dest.writeString(this.title);
        dest.writeString(this.redate);
        dest.writeString(this.category);
        dest.writeString(this.cntRecom);
        dest.writeString(this.cntRead);
        dest.writeString(this.rateRecom);
        dest.writeString(this.cntComment);
        dest.writeString(this.checkPro);
        dest.writeString(this.bookImg);
        dest.writeString(this.subject);
        dest.writeString(this.categoryKoName);
        dest.writeString(this.writerName);
        dest.writeStringArray(this.iconUrls);
        dest.writeStringArray(this.criticismIconUrls);
        dest.writeString(this.isBlockedBoard);
    }
    /**
     * Reads back in exactly the order writeToParcel wrote. createStringArray pairs with
     * writeStringArray and yields null when a null array was written.
     */
    public BoardPost(Parcel in)
    {
        this.index = in.readString();
        this.bookCode = in.readString();
        this.memberId = in.readString();
        this.memberName = in.readString();
        this.title = in.readString();
        this.redate = in.readString();
        this.category = in.readString();
        this.cntRecom = in.readString();
        this.cntRead = in.readString();
        this.rateRecom = in.readString();
        this.cntComment = in.readString();
        this.checkPro = in.readString();
        this.bookImg = in.readString();
        this.subject = in.readString();
        this.categoryKoName = in.readString();
        this.writerName = in.readString();
        this.iconUrls = in.createStringArray();
        this.criticismIconUrls = in.createStringArray();
        this.isBlockedBoard = in.readString();
    }
    /**
     * Raw Creator the framework uses to rebuild posts from a Parcel; newArray returns a
     * BoardPost[] so typed array casts succeed.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override public final Object createFromParcel(Parcel source) {return new BoardPost(source);}
        @Override public final Object[] newArray(int size) {return new BoardPost[size];}
    };
}
