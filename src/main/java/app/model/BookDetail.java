/*
 * Carries the detail record for one book, including notice and event windows, pricing and discount
 * flags, the download count, and file and image links. It is parsed from JSON and passed between
 * components as a Parcelable. fromJson reads the string fields with optStringSafe and the four int
 * fields (download count, price and the two discount rates) with optIntSafe. The parcel code
 * writes and reads the same twenty-seven fields in declaration order, using writeInt/readInt for
 * the ints and writeString/readString for the rest.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.AppUtils;

public final class BookDetail implements Parcelable
{
    public String seriesBookCode;
    /**
     * The is* flags such as isNotice, isEvent and isSetDc are kept as the raw strings from the
     * server; this class never turns them into booleans.
     */
    public String isNotice;
    public String noticeStartDate;
    public String noticeEndDate;
    public String notice;
    public String isEvent;
    public String eventStartDate;
    public String eventEndDate;
    public String eventLink;
    public String isPlatformBorn;
    /**
     * Parsed with optIntSafe, so a missing or non-numeric key yields whatever that helper returns
     * instead of a string.
     */
    public int cntDownload;
    public int ebookPrice;
    public String bookSortno;
    public String isSetDc;
    /**
     * Discount rate as an int from set_dc_price_rate. The dates that bound it stay strings, and no
     * date parsing happens in this class.
     */
    public int setDcPriceRate;
    public String setDcStartDate;
    public String setDcEndDate;
    public String isOpenEventDcCoupon;
    public String isOpenEventDcMemberCoupon;
    public String openEventDcCouponTitle;
    public int openEventDcPriceRate;
    public String openEventDcStartDate;
    public String openEventDcEndDate;
    public String isOpenEventCoupon;
    public String ebookDownloadUrl;
    public String introImg;
    public String sampleFile;

    /**
     * Creates a detail with every field set from its JSON key. Key names matter only here, because
     * the Parcel path depends on order instead.
     */
    public static BookDetail fromJson(JSONObject json)
    {
        BookDetail detail = new BookDetail();
        detail.seriesBookCode = AppUtils.optStringSafe("series_book_code", json);
        detail.isNotice = AppUtils.optStringSafe("is_notice", json);
        detail.noticeStartDate = AppUtils.optStringSafe("notice_start_date", json);
        detail.noticeEndDate = AppUtils.optStringSafe("notice_end_date", json);
        detail.notice = AppUtils.optStringSafe("notice", json);
        detail.isEvent = AppUtils.optStringSafe("is_event", json);
        detail.eventStartDate = AppUtils.optStringSafe("event_start_date", json);
        detail.eventEndDate = AppUtils.optStringSafe("event_end_date", json);
        detail.eventLink = AppUtils.optStringSafe("event_link", json);
        // The JSON key for this field has a different name from the field itself; keep the key
        // string exactly as the server sends it.
        detail.isPlatformBorn = AppUtils.optStringSafe("is_joaraborn", json);
        detail.cntDownload = AppUtils.optIntSafe("cnt_download", json);
        detail.ebookPrice = AppUtils.optIntSafe("ebook_price", json);
        detail.bookSortno = AppUtils.optStringSafe("book_sortno", json);
        detail.isSetDc = AppUtils.optStringSafe("is_set_dc", json);
        detail.setDcPriceRate = AppUtils.optIntSafe("set_dc_price_rate", json);
        detail.setDcStartDate = AppUtils.optStringSafe("set_dc_start_date", json);
        detail.setDcEndDate = AppUtils.optStringSafe("set_dc_end_date", json);
        detail.isOpenEventDcCoupon = AppUtils.optStringSafe("is_open_event_dc_coupon", json);
        detail.isOpenEventDcMemberCoupon = AppUtils.optStringSafe("is_open_event_dc_member_coupon", json);
        detail.openEventDcCouponTitle = AppUtils.optStringSafe("open_event_dc_coupon_title", json);
        detail.openEventDcPriceRate = AppUtils.optIntSafe("open_event_dc_price_rate", json);
        detail.openEventDcStartDate = AppUtils.optStringSafe("open_event_dc_start_date", json);
        detail.openEventDcEndDate = AppUtils.optStringSafe("open_event_dc_end_date", json);
        detail.isOpenEventCoupon = AppUtils.optStringSafe("is_open_event_coupon", json);
        detail.ebookDownloadUrl = AppUtils.optStringSafe("ebook_download_url", json);
        detail.introImg = AppUtils.optStringSafe("intro_img", json);
        detail.sampleFile = AppUtils.optStringSafe("sample_file", json);
        return detail;
    }

    public BookDetail() {}

    @Override public final int describeContents()
    {
        return 0;
    }

    /**
     * This field order is the wire format that the Parcel constructor reads. Strings and ints are
     * interleaved: cntDownload and ebookPrice follow isPlatformBorn, setDcPriceRate follows
     * isSetDc, and openEventDcPriceRate follows the coupon title. A Parcel stores no field names
     * or types, so if one slot is out of step, every value after it is read wrongly.
     */
    @Override public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.seriesBookCode);
        dest.writeString(this.isNotice);
        dest.writeString(this.noticeStartDate);
        dest.writeString(this.noticeEndDate);
        dest.writeString(this.notice);
        dest.writeString(this.isEvent);
        dest.writeString(this.eventStartDate);
        dest.writeString(this.eventEndDate);
        dest.writeString(this.eventLink);
        dest.writeString(this.isPlatformBorn);
        dest.writeInt(this.cntDownload);
        dest.writeInt(this.ebookPrice);
        dest.writeString(this.bookSortno);
        dest.writeString(this.isSetDc);
        dest.writeInt(this.setDcPriceRate);
        dest.writeString(this.setDcStartDate);
        dest.writeString(this.setDcEndDate);
        dest.writeString(this.isOpenEventDcCoupon);
        dest.writeString(this.isOpenEventDcMemberCoupon);
        dest.writeString(this.openEventDcCouponTitle);
        dest.writeInt(this.openEventDcPriceRate);
        dest.writeString(this.openEventDcStartDate);
        dest.writeString(this.openEventDcEndDate);
        dest.writeString(this.isOpenEventCoupon);
        dest.writeString(this.ebookDownloadUrl);
        dest.writeString(this.introImg);
        dest.writeString(this.sampleFile);
    }

    /**
     * Mirror of writeToParcel: reads the same twenty-seven values in the same order, with readInt
     * at exactly the four int slots.
     */
    public BookDetail(Parcel in)
    {
        this.seriesBookCode = in.readString();
        this.isNotice = in.readString();
        this.noticeStartDate = in.readString();
        this.noticeEndDate = in.readString();
        this.notice = in.readString();
        this.isEvent = in.readString();
        this.eventStartDate = in.readString();
        this.eventEndDate = in.readString();
        this.eventLink = in.readString();
        this.isPlatformBorn = in.readString();
        this.cntDownload = in.readInt();
        this.ebookPrice = in.readInt();
        this.bookSortno = in.readString();
        this.isSetDc = in.readString();
        this.setDcPriceRate = in.readInt();
        this.setDcStartDate = in.readString();
        this.setDcEndDate = in.readString();
        this.isOpenEventDcCoupon = in.readString();
        this.isOpenEventDcMemberCoupon = in.readString();
        this.openEventDcCouponTitle = in.readString();
        this.openEventDcPriceRate = in.readInt();
        this.openEventDcStartDate = in.readString();
        this.openEventDcEndDate = in.readString();
        this.isOpenEventCoupon = in.readString();
        this.ebookDownloadUrl = in.readString();
        this.introImg = in.readString();
        this.sampleFile = in.readString();
    }

    /**
     * Creator for rebuilding BookDetail from a Parcel; newArray returns a BookDetail[] of the
     * requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override public final Object createFromParcel(Parcel source) {return new BookDetail(source);}
        @Override public final Object[] newArray(int size) {return new BookDetail[size];}
    };
}
