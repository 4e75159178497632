/*
 * Holds one book record as a flat set of public fields and converts it in two directions. fromJson
 * builds a new instance from a server JSON object. writeToParcel flattens an instance into a
 * Parcel, and the Parcel constructor rebuilds it. The JSON path is keyed by name, so its
 * statements could be in any order. The parcel path has no names and works only because the write
 * order and the read order are identical. Most fields are copied straight from one JSON key;
 * buy_chapter, ad_url, heart_last_send_date and ebook_data take extra steps.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Book2 implements Parcelable {

    public String bookCode;
    public String bookImg;
    public int chapterCount;
    public boolean finishState;
    public boolean isFinish;
    public String subject;
    /**
     * Set by fromJson only when is_ad is true, so it stays null for ordinary books even if the
     * JSON carries an ad_url key.
     */
    public String adUrl;
    public int bookmarkSortNo;
    public String category;
    public String categoryKoName;
    public boolean chkFinish;
    public boolean chkRate;
    public int favoriteCount;
    public int pageReadCount;
    public int peopleCount;
    public int rateCount;
    public int recomCount;
    public String created;
    public String finishAmtPrice;
    public String finishFreeChapter;
    public String finishNoPayDate;
    public String finishPayRate;
    public String finishPrice;
    public String finished;
    public int historySortNo;
    /**
     * Each of the four icon URL arrays comes from a JSON array through jsonArrayToStringArray.
     * They cross the parcel with writeStringArray and createStringArray, which carry a null array
     * back as null.
     */
    public String[] iconUrls;
    public String[] newIconUrls;
    public String[] headIconUrls;
    public String[] newHeadIconUrls;
    public String intro;
    public boolean isAd;
    public boolean isBuff;
    public boolean isAdult;
    public boolean isFavorite;
    public boolean isFestival;
    public boolean isNobless;
    public boolean isNoblessPpBook;
    public boolean isNotice;
    public boolean isPremium;
    public boolean isPreview;
    public boolean isRomanceBl;
    public boolean isStudy;
    public boolean isSubscribe;
    public String isAward;
    public String isVoted;
    public String voteResult;
    public String modified;
    public String premiumFreeChapter;
    public String premiumNoPayDate;
    public String premiumPayRate;
    public String premiumPrice;
    public String previewOpenDay;
    public String previewOpenTime;
    public String previewPrice;
    public String rateRecom;
    public String reDate;
    public String showCostCategory;
    public String subCategory;
    public double rateAverage;
    public String updated;
    public String writerId;
    public String writerLevel;
    public String writerLevelIconUrl;
    public String writerName;
    public boolean isBanbanmu;
    public String eventStartDate;
    public String eventStartTime;
    public String eventEndDate;
    /**
     * Filled from buy_chapter.cid only when that array has at least one entry. When the array is
     * empty, or buy_chapter is absent or malformed, it stays null rather than becoming a
     * zero-length array.
     */
    public String[] buyChapterIds;
    /**
     * Built the same way from buy_chapter.sortno but assigned separately from buyChapterIds, so
     * one of the two can be set while the other is null.
     */
    public String[] buyChapterSortNos;
    /**
     * Never set by fromJson; it only gets a value from app code or from a parcel written by an
     * instance that had one.
     */
    public String supplementaryText;
    public boolean isClassic;
    public String premiumChangeDate;
    public int score;
    public String heartStatus;
    /**
     * Holds the reformatted form of heart_last_send_date when the raw value has text, and the raw
     * value otherwise.
     */
    public String heartLastSendDate;
    public String toastMessage;
    public boolean isBlockedBook;
    public String rentId;
    public String rentStartDate;
    public String rentEndDate;
    public String rentExpPeriod;
    public String rentChapterCount;
    public String denyRentChapterCount;
    public String rentUseCount;
    public String rentExpDate;
    public String isRentCouponReceived;
    public String homeCid;
    public boolean isEbook;
    /**
     * Written with writeParcelable, so BookDetail is itself a Parcelable and its own write/read
     * order governs its share of the stream.
     */
    public BookDetail ebookData;

    /**
     * Not read from JSON. It starts false but is written to and read from the parcel, so a value
     * set in app code survives a parcel round trip.
     */
    public boolean isChecked = false;
    public String isNobleEvent;
    public int isNobleFreeChapter;
    public String nobleStatus;

    /**
     * Leaves every field at its Java default (null, 0, 0.0 or false, with isChecked explicitly
     * false); fromJson starts from this and overwrites fields one by one.
     */
    public Book2(){}

    /**
     * Reads each field from its server key through the AppUtils opt*Safe helpers, so the quoted
     * keys, not the Java field names, must match the payload. Adding a field means one line here
     * plus a matching write/read pair in the parcel methods at the same position in both.
     */
    public static Book2 fromJson(JSONObject json) {
        Book2 item = new Book2();
        item.bookCode = AppUtils.optStringSafe("book_code", json);
        item.bookImg = AppUtils.optStringSafe("book_img", json);
        item.bookmarkSortNo = AppUtils.optIntSafe("bookmark_sortno", json);
        item.category = AppUtils.optStringSafe("category", json);
        item.categoryKoName = AppUtils.optStringSafe("category_ko_name", json);
        item.chkFinish = AppUtils.optBooleanSafe("chk_finish", json);
        item.chkRate = AppUtils.optBooleanSafe("chk_rate", json);
        item.chapterCount = AppUtils.optIntSafe("cnt_chapter", json);
        item.favoriteCount = AppUtils.optIntSafe("cnt_favorite", json);
        item.pageReadCount = AppUtils.optIntSafe("cnt_page_read", json);
        item.peopleCount = AppUtils.optIntSafe("cnt_people", json);
        item.rateCount = AppUtils.optIntSafe("cnt_rate", json);
        item.recomCount = AppUtils.optIntSafe("cnt_recom", json);
        item.created = AppUtils.optStringSafe("created", json);
        item.finishAmtPrice = AppUtils.optStringSafe("finish_amt_price", json);
        item.finishFreeChapter = AppUtils.optStringSafe("finish_freechapter", json);
        item.finishNoPayDate = AppUtils.optStringSafe("finish_nopaydate", json);
        item.finishPayRate = AppUtils.optStringSafe("finish_payrate", json);
        item.finishPrice = AppUtils.optStringSafe("finish_price", json);
        item.finishState = AppUtils.optBooleanSafe("finish_state", json);
        item.finished = AppUtils.optStringSafe("finished", json);
        item.historySortNo = AppUtils.optIntSafe("history_sortno", json);
        item.iconUrls = AppUtils.jsonArrayToStringArray(AppUtils.optJsonArraySafe("icon_url", json));
        item.newIconUrls = AppUtils.jsonArrayToStringArray(AppUtils.optJsonArraySafe("new_icon_url", json));
        item.headIconUrls = AppUtils.jsonArrayToStringArray(AppUtils.optJsonArraySafe("head_icon_url", json));
        item.newHeadIconUrls = AppUtils.jsonArrayToStringArray(AppUtils.optJsonArraySafe("new_head_icon_url", json));
        // intro, subject and writerName are the only strings passed through decodeHtmlEntities;
        // every other string is stored exactly as the helper returns it.
        item.intro = AppUtils.decodeHtmlEntities(AppUtils.optStringSafe("intro", json));
        item.isAdult = AppUtils.optBooleanSafe("is_adult", json);
        item.isFavorite = AppUtils.optBooleanSafe("is_favorite", json);
        item.isFestival = AppUtils.optBooleanSafe("is_festival", json);
        item.isFinish = AppUtils.optBooleanSafe("is_finish", json);
        item.isNobless = AppUtils.optBooleanSafe("is_nobless", json);
        item.isNoblessPpBook = AppUtils.optBooleanSafe("is_nobless_pp_book", json);
        item.isNotice = AppUtils.optBooleanSafe("is_notice", json);
        item.isPremium = AppUtils.optBooleanSafe("is_premium", json);
        item.isPreview = AppUtils.optBooleanSafe("is_preview", json);
        item.isRomanceBl = AppUtils.optBooleanSafe("is_romancebl", json);
        item.isStudy = AppUtils.optBooleanSafe("is_study", json);
        item.isSubscribe = AppUtils.optBooleanSafe("is_subscribe", json);
        item.isAward = AppUtils.optStringSafe("is_award", json);
        item.isVoted = AppUtils.optStringSafe("is_voted", json);
        item.voteResult = AppUtils.optStringSafe("vote_result", json);
        item.modified = AppUtils.optStringSafe("modifyed", json);
        item.premiumFreeChapter = AppUtils.optStringSafe("premium_freechapter", json);
        item.premiumNoPayDate = AppUtils.optStringSafe("premium_nopaydate", json);
        item.premiumPayRate = AppUtils.optStringSafe("premium_payrate", json);
        item.premiumPrice = AppUtils.optStringSafe("premium_price", json);
        item.previewOpenDay = AppUtils.optStringSafe("preview_openday", json);
        item.previewOpenTime = AppUtils.optStringSafe("preview_opentime", json);
        item.previewPrice = AppUtils.optStringSafe("preview_price", json);
        item.rateRecom = AppUtils.optStringSafe("rate_recom", json);
        item.reDate = AppUtils.optStringSafe("redate", json);
        item.showCostCategory = AppUtils.optStringSafe("showcostcategory", json);
        item.subCategory = AppUtils.optStringSafe("sub_category", json);
        item.subject = AppUtils.decodeHtmlEntities(AppUtils.optStringSafe("subject", json));
        item.rateAverage = AppUtils.getTotalBytes(json);
        item.updated = AppUtils.optStringSafe("updated", json);
        item.writerId = AppUtils.optStringSafe("writer_id", json);
        item.writerLevel = AppUtils.optStringSafe("writer_level", json);
        item.writerLevelIconUrl = AppUtils.optStringSafe("writer_level_icon_url", json);
        item.writerName = AppUtils.decodeHtmlEntities(AppUtils.optStringSafe("writer_name", json));
        item.isBanbanmu = AppUtils.optBooleanSafe("is_banbanmu", json);
        item.eventStartDate = AppUtils.optStringSafe("event_start_date", json);
        item.eventStartTime = AppUtils.optStringSafe("event_start_time", json);
        item.eventEndDate = AppUtils.optStringSafe("event_end_date", json);

        item.rentId = AppUtils.optStringSafe("rent_id", json);
        item.rentStartDate = AppUtils.optStringSafe("rent_start_date", json);
        item.rentEndDate = AppUtils.optStringSafe("rent_end_date", json);
        item.rentExpPeriod = AppUtils.optStringSafe("rent_exp_period", json);
        item.rentChapterCount = AppUtils.optStringSafe("rent_chapter_cnt", json);
        item.denyRentChapterCount = AppUtils.optStringSafe("deny_rent_chapter_cnt", json);
        item.rentUseCount = AppUtils.optStringSafe("rent_use_cnt", json);
        item.rentExpDate = AppUtils.optStringSafe("rent_exp_date", json);
        item.isRentCouponReceived = AppUtils.optStringSafe("is_rent_coupon_recieved", json);


        item.homeCid = AppUtils.optStringSafe("home_cid", json);
        item.isNobleEvent = AppUtils.optStringSafe("is_nobleEvent", json);
        item.isNobleFreeChapter = AppUtils.optIntSafe("is_nobleFreechapter", json);
        item.isBlockedBook = AppUtils.optBooleanSafe("is_blocked_book", json);
        item.nobleStatus = AppUtils.optStringSafe("noblepre_status", json);

        // buy_chapter is optional. When present, it is expected to be an object holding a cid
        // array and a sortno array, each copied element by element into a String array.
        if(json.has("buy_chapter")){
            try {
                // If buy_chapter is not an object or lacks cid, this line throws and the catch
                // below skips the sortno step as well, leaving both arrays null.
                JSONArray cidArr = json.getJSONObject("buy_chapter").getJSONArray("cid");
                String[] cids = new String[cidArr.length()];
                // An empty array is never assigned, so an empty cid list leaves buyChapterIds
                // null. A cid array of three entries gives a buyChapterIds of length 3.
                if(cidArr.length() > 0){
                    for (int index = 0; index < cidArr.length(); index++) {
                        cids[index] = cidArr.getString(index);
                    }
                    item.buyChapterIds = cids;
                }

                // buy_chapter is looked up again from json. If sortno is missing, the throw comes
                // after cid has already been stored, so buyChapterIds stays set while
                // buyChapterSortNos stays null.
                JSONArray sortNoArr = json.getJSONObject("buy_chapter").getJSONArray("sortno");
                String[] sortnos = new String[sortNoArr.length()];
                if(sortNoArr.length() > 0){
                    for (int index = 0; index < sortNoArr.length(); index++) {
                        sortnos[index] = sortNoArr.getString(index);
                    }
                    item.buyChapterSortNos = sortnos;
                }
            } catch (JSONException localJSONException) {
                // The exception is only logged. Parsing continues with the remaining keys, and the
                // item is still returned.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), localJSONException);
            }

        }

        item.isAd = AppUtils.optBooleanSafe("is_ad", json);
        // ad_url is read only for ad entries, so adUrl stays null whenever is_ad is false.
        if (item.isAd) {
            item.adUrl = AppUtils.optStringSafe("ad_url", json);
        }
        item.isBuff = AppUtils.optBooleanSafe("is_buff", json);
        item.isClassic = AppUtils.optBooleanSafe("is_classic", json);
        item.premiumChangeDate = AppUtils.optStringSafe("premium_change_date", json);
        item.score = AppUtils.optIntSafe("score", json);
        item.heartStatus = AppUtils.optStringSafe("heart_status", json);

        // The raw value is passed to reformatDate with the two patterns only when hasText accepts
        // it. Otherwise it is stored unchanged, so reformatDate never receives it.
        String hearDate = AppUtils.optStringSafe("heart_last_send_date", json);
        item.heartLastSendDate = AppUtils.hasText(hearDate) ? AppUtils.reformatDate(hearDate, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss") : hearDate;
        item.toastMessage = AppUtils.optStringSafe("toast_message", json);
        item.isEbook = AppUtils.optBooleanSafe("is_ebook", json);
        // ebook_data is handed to BookDetail.fromJson even when the key is absent; what a missing
        // object yields is decided there.
        item.ebookData = BookDetail.fromJson(AppUtils.optJsonObjectSafe("ebook_data", json));
        return item;
    }


    /**
     * 로컬 Parcelize
     */
    public Book2(Parcel in) {

        // Reads fields strictly in the order writeToParcel writes them. A Parcel carries no field
        // names, so inserting, removing, reordering or retyping one entry on either side shifts
        // every later read and corrupts the rest of the object.
        adUrl = in.readString();
        bookCode = in.readString();
        bookImg = in.readString();
        bookmarkSortNo = in.readInt();
        category = in.readString();
        categoryKoName = in.readString();
        // Booleans travel as boxed Boolean values through writeValue and readValue, so each read
        // is cast and then unboxed. The writer always boxes a primitive, so the value read back is
        // never null.
        chkFinish = (Boolean) in.readValue(Book2.class.getClassLoader());
        chkRate = (Boolean) in.readValue(Book2.class.getClassLoader());
        chapterCount = in.readInt();
        favoriteCount = in.readInt();
        pageReadCount = in.readInt();
        peopleCount = in.readInt();
        rateCount = in.readInt();
        recomCount = in.readInt();
        created = in.readString();
        finishAmtPrice = in.readString();
        finishFreeChapter = in.readString();
        finishNoPayDate = in.readString();
        finishPayRate = in.readString();
        finishPrice = in.readString();
        finishState = (Boolean) in.readValue(Book2.class.getClassLoader());
        finished = in.readString();
        historySortNo = in.readInt();
        // createStringArray mirrors writeStringArray and returns null for an array that was null
        // when written.
        iconUrls = in.createStringArray();
        newIconUrls = in.createStringArray();
        headIconUrls = in.createStringArray();
        newHeadIconUrls = in.createStringArray();
        intro = in.readString();
        isAd = (Boolean) in.readValue(Book2.class.getClassLoader());
        isBuff = (Boolean) in.readValue(Book2.class.getClassLoader());
        isAdult = (Boolean) in.readValue(Book2.class.getClassLoader());
        isFavorite = (Boolean) in.readValue(Book2.class.getClassLoader());
        isFestival = (Boolean) in.readValue(Book2.class.getClassLoader());
        isFinish = (Boolean) in.readValue(Book2.class.getClassLoader());
        isNobless = (Boolean) in.readValue(Book2.class.getClassLoader());
        isNoblessPpBook = (Boolean) in.readValue(Book2.class.getClassLoader());
        isNotice = (Boolean) in.readValue(Book2.class.getClassLoader());
        isPremium = (Boolean) in.readValue(Book2.class.getClassLoader());
        isPreview = (Boolean) in.readValue(Book2.class.getClassLoader());
        isRomanceBl = (Boolean) in.readValue(Book2.class.getClassLoader());
        isStudy = (Boolean) in.readValue(Book2.class.getClassLoader());
        isSubscribe = (Boolean) in.readValue(Book2.class.getClassLoader());
        isAward = in.readString();
        isVoted = in.readString();
        voteResult = in.readString();
        modified = in.readString();
        premiumFreeChapter = in.readString();
        premiumNoPayDate = in.readString();
        premiumPayRate = in.readString();
        premiumPrice = in.readString();
        previewOpenDay = in.readString();
        previewOpenTime = in.readString();
        previewPrice = in.readString();
        rateRecom = in.readString();
        reDate = in.readString();
        showCostCategory = in.readString();
        subCategory = in.readString();
        subject = in.readString();
        // rateAverage is the only double in the stream, so it must be read here with readDouble to
        // match the single writeDouble.
        rateAverage = in.readDouble();
        updated = in.readString();
        writerId = in.readString();
        writerLevel = in.readString();
        writerLevelIconUrl = in.readString();
        writerName = in.readString();
        isBanbanmu = (Boolean) in.readValue(Book2.class.getClassLoader());

        eventStartDate = in.readString();
        eventStartTime = in.readString();
        eventEndDate = in.readString();
        buyChapterIds = in.createStringArray();
        buyChapterSortNos = in.createStringArray();
        supplementaryText = in.readString();
        isClassic = (Boolean) in.readValue(Book2.class.getClassLoader());
        premiumChangeDate = in.readString();
        score = in.readInt();
        heartStatus = in.readString();
        heartLastSendDate = in.readString();
        toastMessage = in.readString();
        rentId = in.readString();
        rentStartDate = in.readString();
        rentEndDate = in.readString();
        rentExpPeriod = in.readString();
        rentChapterCount = in.readString();
        denyRentChapterCount = in.readString();
        rentUseCount = in.readString();
        rentExpDate = in.readString();
        isRentCouponReceived = in.readString();

        homeCid = in.readString();
        isEbook = (Boolean) in.readValue(Book2.class.getClassLoader());
        // The class loader is passed so that readParcelable can instantiate BookDetail from the
        // class name that writeParcelable stored; a null ebookData reads back as null.
        ebookData = (BookDetail) in.readParcelable(Book2.class.getClassLoader());

        isBlockedBook = (Boolean) in.readValue(Book2.class.getClassLoader());

        // isChecked and then nobleStatus close the stream, mirroring the last two writes in
        // writeToParcel.
        isChecked = (Boolean) in.readValue(Book2.class.getClassLoader());
        nobleStatus = in.readString();
    }

    /**
     * Returns 0, declaring that the flattened contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every parcelled field in one fixed sequence that the Parcel constructor replays.
     * Strings and arrays may be null, and primitive booleans are boxed by writeValue. flags is
     * forwarded only to the nested ebookData write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adUrl);
        dest.writeString(bookCode);
        dest.writeString(bookImg);
        dest.writeInt(bookmarkSortNo);
        dest.writeString(category);
        dest.writeString(categoryKoName);
        dest.writeValue(chkFinish);
        dest.writeValue(chkRate);
        dest.writeInt(chapterCount);
        dest.writeInt(favoriteCount);
        dest.writeInt(pageReadCount);
        dest.writeInt(peopleCount);
        dest.writeInt(rateCount);
        dest.writeInt(recomCount);
        dest.writeString(created);
        dest.writeString(finishAmtPrice);
        dest.writeString(finishFreeChapter);
        dest.writeString(finishNoPayDate);
        dest.writeString(finishPayRate);
        dest.writeString(finishPrice);
        dest.writeValue(finishState);
        dest.writeString(finished);
        dest.writeInt(historySortNo);
        dest.writeStringArray(iconUrls);
        dest.writeStringArray(newIconUrls);
        dest.writeStringArray(headIconUrls);
        dest.writeStringArray(newHeadIconUrls);
        dest.writeString(intro);
        dest.writeValue(isAd);
        dest.writeValue(isBuff);
        dest.writeValue(isAdult);
        dest.writeValue(isFavorite);
        dest.writeValue(isFestival);
        dest.writeValue(isFinish);
        dest.writeValue(isNobless);
        dest.writeValue(isNoblessPpBook);
        dest.writeValue(isNotice);
        dest.writeValue(isPremium);
        dest.writeValue(isPreview);
        dest.writeValue(isRomanceBl);
        dest.writeValue(isStudy);
        dest.writeValue(isSubscribe);
        dest.writeString(isAward);
        dest.writeString(isVoted);
        dest.writeString(voteResult);
        dest.writeString(modified);
        dest.writeString(premiumFreeChapter);
        dest.writeString(premiumNoPayDate);
        dest.writeString(premiumPayRate);
        dest.writeString(premiumPrice);
        dest.writeString(previewOpenDay);
        dest.writeString(previewOpenTime);
        dest.writeString(previewPrice);
        dest.writeString(rateRecom);
        dest.writeString(reDate);
        dest.writeString(showCostCategory);
        dest.writeString(subCategory);
        dest.writeString(subject);
        dest.writeDouble(rateAverage);
        dest.writeString(updated);
        dest.writeString(writerId);
        dest.writeString(writerLevel);
        dest.writeString(writerLevelIconUrl);
        dest.writeString(writerName);
        dest.writeValue(isBanbanmu);

        dest.writeString(eventStartDate);
        dest.writeString(eventStartTime);
        dest.writeString(eventEndDate);
        dest.writeStringArray(buyChapterIds);
        dest.writeStringArray(buyChapterSortNos);
        dest.writeString(supplementaryText);
        dest.writeValue(isClassic);
        dest.writeString(premiumChangeDate);
        dest.writeInt(score);

        dest.writeString(heartStatus);
        dest.writeString(heartLastSendDate);
        dest.writeString(toastMessage);
        dest.writeString(rentId);
        dest.writeString(rentStartDate);
        dest.writeString(rentEndDate);
        dest.writeString(rentExpPeriod);
        dest.writeString(rentChapterCount);
        dest.writeString(denyRentChapterCount);
        dest.writeString(rentUseCount);
        dest.writeString(rentExpDate);
        dest.writeString(isRentCouponReceived);

        dest.writeString(homeCid);
        dest.writeValue(isEbook);
        dest.writeParcelable(ebookData, flags);
        dest.writeValue(isBlockedBook);
        dest.writeValue(isChecked);
        dest.writeString(nobleStatus);
    }

    /**
     * Lets Android rebuild Book2 from a Parcel: createFromParcel delegates to the Parcel
     * constructor, and newArray returns a typed Book2 array with null slots. The field must stay
     * public, static and named CREATOR so the Parcelable machinery can find it.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new Book2(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Book2[size];
        }
    };
}
