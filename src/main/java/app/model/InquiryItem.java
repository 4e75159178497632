/*
 * Turns one inquiry from the server's list into fields, then carries it to the detail screen
 * inside a Parcel. fromJson reads seven keys, some named differently from their fields (cate_code,
 * img_url, reg_date). The Parcel constructor and writeToParcel must handle the seven strings in
 * the same order, because a Parcel holds values without names.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * One 1:1 inquiry of the "data" array (GET api_inquiry): its category code, title, content, an
 * attached image, the registration date and the answer (empty until answered). Passed to
 * ActivityInquiryReplyDetail as "detail_info".
 */
public final class InquiryItem implements Parcelable {
    public String inquiryId;
    public String categoryCode;
    public String title;
    public String content;
    public String imageUrl;
    public String regDate;
    public String answer;

    public static InquiryItem fromJson(JSONObject json) {
        InquiryItem item = new InquiryItem();
        item.inquiryId = AppUtils.optStringSafe("inquiry_id", json);
        item.categoryCode = AppUtils.optStringSafe("cate_code", json);
        item.title = AppUtils.optStringSafe("title", json);
        item.content = AppUtils.optStringSafe("content", json);
        item.imageUrl = AppUtils.optStringSafe("img_url", json);
        item.regDate = AppUtils.optStringSafe("reg_date", json);
        item.answer = AppUtils.optStringSafe("answer", json);
        return item;
    }

    public InquiryItem() {
    }

    /**
     * The order is inquiryId, categoryCode, title, content, imageUrl, regDate, answer, matching
     * writeToParcel; a new field must go at the same place in both methods.
     */
    public InquiryItem(Parcel in) {
        this.inquiryId = in.readString();
        this.categoryCode = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.imageUrl = in.readString();
        this.regDate = in.readString();
        this.answer = in.readString();
    }

    /**
     * Zero because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.inquiryId);
        dest.writeString(this.categoryCode);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.imageUrl);
        dest.writeString(this.regDate);
        dest.writeString(this.answer);
    }

    /**
     * The framework calls this to unmarshal inquiries, one at a time or as an array, when the
     * detail screen reads its extra.
     */
    public static final Parcelable.Creator<InquiryItem> CREATOR = new Parcelable.Creator<InquiryItem>() {
        @Override
        public InquiryItem createFromParcel(Parcel source) {
            return new InquiryItem(source);
        }

        @Override
        public InquiryItem[] newArray(int size) {
            return new InquiryItem[size];
        }
    };
}
