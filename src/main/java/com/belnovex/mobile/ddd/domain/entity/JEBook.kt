/*
 * Holds one book as Gson reads it from server JSON and decides which payment rule applies to each
 * of its chapters. parseData replaces nulls left by deserialization, sizes the cover URL and
 * parses every chapter. setChapterPaidValues reads the server date from preferences, the user's
 * membership state from UserManager and the current hour. It walks each chapter through a fixed
 * order of checks and writes the first matching PaidValue onto it. updateChapterPaidValue marks
 * one chapter free afterwards, while remainCoupon and purchasableChapterCount derive counts from
 * rentData and chapter flags.
 */
package com.belnovex.mobile.ddd.domain.entity

import android.content.Context
import app.auth2.UserManager
import app.prefs.PrefsHelper
import app.util.AppUtils
import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.presentation.util.ImageUrlExt

/**
 * Gson writes JSON values into these fields reflectively, so a JSON null can land in a non-null
 * String or List field at runtime; parseData turns such values back into empty ones.
 */
data class JEBook(
    @SerializedName("book_code") var bookCode: String = "",
    @SerializedName("category") var category: String = "",
    @SerializedName("category_ko_name") var categoryKoName: String = "",
    @SerializedName("subject") var subject: String = "",
    @SerializedName("book_img") private var _bookImgUrl: String = "",
    @SerializedName("writer_id") var writerId: String = "",
    @SerializedName("writer_level_icon_url") var writerLevelIconUrl: String = "",
    @SerializedName("writer_name") var writerName: String = "",
    @SerializedName("intro") var intro: String = "",
    @SerializedName("chapter") var chapter: List<JEBookChapter> = emptyList(),
    @SerializedName("bookmark_sortno") var bookmarkSortno: Int = 0,
    @SerializedName("cnt_chapter") var cntChapter: Int = 0,
    @SerializedName("chk_comment") var chkComment: String = "",
    @SerializedName("is_premium") var isPremium: Boolean = false,
    @SerializedName("noblepre_status") var noblepreStatus: String = "",
    @SerializedName("is_nobless") var isNobless: Boolean = false,
    @SerializedName("is_banbanmu") var isBanBanMu: Boolean = false,
    @SerializedName("is_romancebl") var isRomanceBL: Boolean = false,
    @SerializedName("is_finish") var isFinish: Boolean = false,
    @SerializedName("is_preview") var isPreview: Boolean = false,
    @SerializedName("is_ebook") var isEbook: Boolean = false,
    @SerializedName("premium_price") var premiumPrice: String = "",
    @SerializedName("banbanmu_freechapter") val banBanMuFreeChapter: String? = "",
    @SerializedName("is_festival_free") var isFestivalFree: Boolean = false,
    @SerializedName("festival_free_chapter") var festivalFreeChapter: String = "",
    @SerializedName("premium_freechapter") var premiumFreeChapter: String = "",
    @SerializedName("finish_freechapter") val finishFreeChapter: String? = "",
    @SerializedName("base_freechapter") var baseFreeChapter: String = "",
    @SerializedName("premium_change_date") val premiumChangeDate: String? = "",
    @SerializedName("premium_nopaydate") val premiumNoPayDate: String? = "",
    @SerializedName("event_start_date") val eventStartDate: String? = "",
    @SerializedName("event_start_time") val eventStartTime: String? = "",
    @SerializedName("event_end_date") val eventEndDate: String? = "",
    @SerializedName("finish_nopaydate") val finishNoPayDate: String? = ""
) {

    // Read only by remainCoupon here; while it is null the coupon count is 0.
    var rentData: JERentData? = null

    // The getter ignores the backing field and always returns subject decoded from numeric HTML
    // entities by AppUtils, so assigning _subject changes nothing that is read back; _writerName
    // and _intro below behave the same way.
    var _subject: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(subject)
        set(value) { field = value }
    var _writerName: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(writerName)
        set(value) { field = value }
    var _intro: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(intro)
        set(value) { field = value }
    // Decodes the nullable banBanMuFreeChapter; setChapterPaidValues parses this decoded text as
    // the BanBanMu free chapter count.
    var _banBanMuFreeChapter: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(banBanMuFreeChapter)
        set(value) { field = value }
    //  _bookImgUrl(원본)을 적당한 모바일 사이즈로 변환
    var bookImgUrl: String
        get() = _bookImgUrl
        set(value) {
            // Every assignment stores the URL with WEBP format and the default width, height and
            // quality appended by ImageUrlExt, while the getter returns the stored text unchanged.
            _bookImgUrl = ImageUrlExt.appendImageParams(
                value,
                ImageUrlExt.ImageFormat.WEBP,
                ImageUrlExt.DEFAULT_WIDTH,
                ImageUrlExt.DEFAULT_HEIGHT,
                ImageUrlExt.DEFAULT_QUALITY
            )
        }

    // Coupons left are rentChapterCnt minus rentUseCnt, each parsed from text with null or
    // non-numeric values counted as 0; e.g. "10" and "3" give 7, and "abc" and "3" give -3.
    val remainCoupon: Int get() = rentData?.let { response ->
        (response.rentChapterCnt?.toIntOrNull() ?: 0) - (response.rentUseCnt?.toIntOrNull() ?: 0)
    } ?: 0

    // Meant to run on a freshly deserialized book, since it rewrites the cover URL in place and
    // re-parses every chapter.
    fun parseData() {
        // Each ?: guards against a JSON null stored despite the non-null type.
        bookCode = bookCode ?: ""
        category = category ?: ""
        categoryKoName = categoryKoName ?: ""
        subject = subject ?: ""

        // 기본 img url 설정
        _bookImgUrl = if (_bookImgUrl == null) "" else ImageUrlExt.appendImageParams(
            _bookImgUrl,
            ImageUrlExt.ImageFormat.WEBP,
            ImageUrlExt.DEFAULT_WIDTH,
            ImageUrlExt.DEFAULT_HEIGHT,
            ImageUrlExt.DEFAULT_QUALITY)
        //  parseData()에서도 Setter를 통해 원본 데이터를 변환
        bookImgUrl = _bookImgUrl

        writerId = writerId ?: ""
        writerLevelIconUrl = writerLevelIconUrl ?: ""
        writerName = writerName ?: ""
        intro = intro ?: ""

        chapter = chapter ?: emptyList()
        // Runs only after the list itself has been made non-null, so a missing chapter array
        // simply parses nothing.
        chapter.forEach { it.parseData() }
        chkComment = chkComment ?: ""
        noblepreStatus = noblepreStatus ?: ""
        premiumPrice = premiumPrice ?: ""
        festivalFreeChapter = festivalFreeChapter ?: ""
        premiumFreeChapter = premiumFreeChapter ?: ""
        baseFreeChapter = baseFreeChapter ?: ""
    }

    //대여가 가능한 화 수
    fun purchasableChapterCount() =  chapter.filterNot { it.isNewFree || it.isNewBuy }.size

    //필요 캐시
    fun requiredCashForPurchase(context:Context): String {
        // Delegates to AppUtils.getCashToPrice with a fixed first argument of 1 and the
        // premiumPrice text; any formatting or parsing of the price happens there.
        return AppUtils.getCashToPrice(context, 1, premiumPrice)
    }

    /**
     * 각 챕터에 대해 유료 정책상의 무료 여부를 판정하여 PaidValue를 설정합니다.
     */
    fun setChapterPaidValues(context: Context){
        // The server date stored under this preference key is the reference time for the event
        // window; later checks read the same key again rather than reuse this value.
        val currentDate = PrefsHelper.getString(context, "bool_app_info_server_date")

        // Every chapter ends with exactly one PaidValue: the first rule that matches assigns it
        // and returns from the lambda, which acts as continue, and the final if/else assigns when
        // no earlier rule matched.
        chapter.forEach { chapterItem ->
            var banBanMuFreeChapterInt = 0
            // BanBanMu free chapters count only when the flag, both event dates and the decoded
            // count are all present; the start joins date and time, while the end uses the date
            // alone, each reformatted to yyyyMMddHHmmss.
            if (isBanBanMu && eventStartDate.orEmpty().isNotEmpty() && eventEndDate.orEmpty().isNotEmpty() && _banBanMuFreeChapter.orEmpty().isNotEmpty()) {
                val banBanMuStartDate = AppUtils.reformatDate("$eventStartDate $eventStartTime", "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss")
                val banBanMuEndDate = AppUtils.reformatDate(eventEndDate, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss")
                // The count applies only while getTimeDifference against the start is negative and
                // against the end is positive; otherwise, or if the count is not numeric, it stays
                // 0.
                banBanMuFreeChapterInt = if (AppUtils.getTimeDifference(1, currentDate, banBanMuStartDate) < 0
                    && AppUtils.getTimeDifference(1, currentDate, banBanMuEndDate) > 0)
                    _banBanMuFreeChapter.toIntOrNull() ?: 0
                else 0
            }

            var festivalFreeInt = 0
            if(isFestivalFree == true){
                if(festivalFreeChapter.isNotEmpty()){
                    // The festival count is kept only when it is not smaller than the BanBanMu
                    // count; e.g. festival 5 with BanBanMu 3 keeps 5, festival 2 with BanBanMu 3
                    // leaves festivalFreeInt at 0.
                    if (festivalFreeChapter.toIntOrNull() ?: 0 >= banBanMuFreeChapterInt)
                        festivalFreeInt = festivalFreeChapter.toIntOrNull() ?: 0
                }
            }
            // A nonzero festival value wins, otherwise the BanBanMu value is used.
            val banBanMuAndFestivalFreeChapterInt = if (festivalFreeInt != 0) festivalFreeInt else banBanMuFreeChapterInt

            // Chapters numbered up to the combined count are free; e.g. a count of 3 frees sortno
            // 1 to 3, and a count of 0 sends every chapter to the rules below.
            if(banBanMuAndFestivalFreeChapterInt > 0 && banBanMuAndFestivalFreeChapterInt >= chapterItem.sortno) {
                chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
            }
            else {
                // Only premium or ebook books whose chapter is not flagged free enter this block,
                // and only for chapters past premiumFreeChapter; the rest go straight to the
                // finished-book checks.
                if ((this.isPremium || this.isEbook) && !chapterItem.isFree) {
                    // A non-numeric premiumFreeChapter other than "FALSE" counts as 0, so every
                    // chapter with sortno of at least 1 enters.
                    if (premiumFreeChapter == "FALSE" || premiumFreeChapter.toIntOrNull() ?: 0 < chapterItem.sortno) {
                        //정액권 화 , 정액권 화 없는 경우 예외(==FALSE)는 무료화 없음
                        //Free 미리보기 화의 경우 구매여부와 상관없이 앱에서 무료. APP Free / Buy 미리보기 화 가 아닌 경우
                        //Buy 판별. 챕터가 no결제, 멤버십 결제 인경우
                        if (chapterItem.isBuy) {
                            //Buy판별 O
                            //대여 , 결제 판별
                            chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                            // A bought chapter is free here, before any membership or
                            // individual-payment rule is looked at.
                            return@forEach //continue
                        }

                        // With noblepreStatus "Y", an active Nobless user, a night user while the
                        // hour is from 1 to 8 inclusive, or a sortno within baseFreeChapter each
                        // give NobleXPre; e.g. hour 9 falls through.
                        if (this.noblepreStatus == "Y") {
                            //선결제 Y
                            //Buy 여부와 상관 없이

                            if(UserManager.isNoblessActive(context)){
                                chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultNobleXPre
                                return@forEach//continue
                            }
                            if (UserManager.isNoblessNightActive(context)){
                                var currentHour = AppUtils.getCurrentHour()
                                if(1 <= currentHour && currentHour < 9) {
                                    chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultNobleXPre
                                    return@forEach
                                }
                            }

                            //Buy, No결제 여부와 상관 없이도 멤버십 대상자인지에 따라 무료
                            if (this.baseFreeChapter.isNotEmpty()) {
                                if (baseFreeChapter.toIntOrNull() ?: 0 >= chapterItem.sortno) {
                                    //baseFree화가 설정 되어있고, sortno이하면
                                    chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultNobleXPre
                                    return@forEach//continue
                                }
                            }
                        }
                        // The same three membership checks as the block above give PremiumChange
                        // instead, but only when premiumChangeDate equals "FALSE", its time
                        // difference from the server date is negative and the book is Nobless.
                        if (
                            premiumChangeDate.orEmpty().isNotEmpty() &&
                                this.premiumChangeDate == "FALSE" &&
                                AppUtils.getTimeDifference(1, PrefsHelper.getString(context, "bool_app_info_server_date"), premiumChangeDate) < 0 &&
                                isNobless
                        ) {
                            if(UserManager.isNoblessActive(context)){
                                chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultPremiumChange
                                return@forEach//continue
                            }
                            if (UserManager.isNoblessNightActive(context)){
                                var currentHour = AppUtils.getCurrentHour()
                                if(1 <= currentHour && currentHour < 9) {
                                    chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultPremiumChange
                                    return@forEach
                                }
                            }

                            if (baseFreeChapter.isNotEmpty()) {
                                if (baseFreeChapter.toIntOrNull() ?: 0 >= chapterItem.sortno ) {
                                    chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultPremiumChange
                                    return@forEach//continue
                                }
                            }
                        }
                        //개별결제 일 경우 개별 결제 ON, 결제 여부도 발생하지 않았는 경우
                        if (this.premiumNoPayDate == "FALSE") {
                            //개별결제 상시 FALSE 유료
                            chapterItem.paidValue = if (this.isEbook) JEBookChapter.PaidValue.IsPaidBookResultEbook else JEBookChapter.PaidValue.IsPaidBookResultIndividual
                            // When premiumNoPayDate is exactly "FALSE", the chapter is always
                            // charged, as an ebook for ebook books and individually otherwise.
                            return@forEach //continue
                        } else {
                            //개별결제 기간중 범위의 화
                            val premiumNoPayDateMillis = premiumNoPayDate?.toLongOrNull()?.let { AppUtils.formatTimestamp(it) }
                            // premiumNoPayDate is read as a number and formatted by AppUtils
                            // before it is compared with the server date; a null or non-numeric
                            // value leaves time null, skips this rule and moves on to the
                            // finished-book checks.
                            val time = premiumNoPayDateMillis?.let { AppUtils.getTimeDifference(1, it, PrefsHelper.getString(context, "bool_app_info_server_date")) }
                            if(time!=null && time < 0){
                                chapterItem.paidValue = if (this.isEbook) JEBookChapter.PaidValue.IsPaidBookResultEbook else JEBookChapter.PaidValue.IsPaidBookResultIndividual
                                return@forEach//continue
                            }
                        }
                    }
                }

                // For finished books, Nobless members in full or night hours, chapters flagged
                // free, and RomanceBL members on Nobless books are free; other unbought chapters
                // past finishFreeChapter are charged by the same "FALSE"-or-timestamp rule as
                // above.
                var finish_freeint = 0
                if (isFinish == true) {
                    // 무료 확정 : finish_freeint
                    //완결작(프리) PremiumFinishFreeChapter_내 화 이하
                    if (isNobless) {
                        if(UserManager.isNoblessActive(context)){
                            chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                            return@forEach//continue
                        }
                        if (UserManager.isNoblessNightActive(context)){
                            var currentHour = AppUtils.getCurrentHour()
                            if(1 <= currentHour && currentHour < 9) {
                                chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                                return@forEach
                            }
                        }

                        if(chapterItem.isFree){
                            chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                            return@forEach
                        }
                    }

                    if (isNobless && isRomanceBL ) {
                        if (UserManager.isRomanceBlActive(context)) {
                            chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                            return@forEach
                        }
                    }
                    // A null or non-numeric finishFreeChapter counts as 0, so every chapter lies
                    // past it; e.g. a value of 10 leaves sortno 1 to 10 to the checks after this
                    // block.
                    finish_freeint = finishFreeChapter?.toIntOrNull()?:0
                    if (finish_freeint < chapterItem.sortno) {
                        // Bought chapters are never charged here and fall through to the later
                        // membership rules.
                        if (!chapterItem.isBuy) {
                            //구매한 에피소드는 유료적용 금지
                            if (this.finishNoPayDate == "FALSE") {
                                // 개별결제 상시 FALSE 유료
                                chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultIndividual
                                return@forEach //continue
                            } else {
                                val finishNoPayDateLong = finishNoPayDate?.toLongOrNull()
                                if (finishNoPayDateLong != null) {
                                    // 개별결제 기간중 범위의 화
                                    val finishNoPayDateMillis = AppUtils.formatTimestamp(finishNoPayDateLong)
                                    val time = AppUtils.getTimeDifference(1, finishNoPayDateMillis, PrefsHelper.getString(context, "bool_app_info_server_date"))
                                    if (time < 0) {
                                        chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultIndividual
                                        return@forEach
                                    }
                                }
                            }
                        }
                    }
                }

                // For any Nobless book, active membership, night membership from hour 1 to 8, a
                // sortno within baseFreeChapter and then the chapter's isFree flag each make the
                // chapter free, in that order.
                if (this.isNobless) {
                    if(UserManager.isNoblessActive(context)){
                        chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                        return@forEach
                    }
                    if (UserManager.isNoblessNightActive(context)
                        && AppUtils.getCurrentHour() >= 1
                        && AppUtils.getCurrentHour() < 9) {
                        chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                        return@forEach
                    }

                    // 멤버십 대상자는 Base_freechapter 설정값의 이하 화수는 무조건 무료
                    //멤버십사용자 and baseFreeChapter>=paySortno)
                    if(this.baseFreeChapter.isNotEmpty()) {
                        // e.g. baseFreeChapter "5" frees sortno 1 to 5; an empty value skips the
                        // check, and a non-numeric value counts as 0 and frees nothing.
                        if (baseFreeChapter.toIntOrNull() ?: 0 >= chapterItem.sortno) {
                            chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                            return@forEach
                        }
                    }

                    //멤버십 미리보기는 서버 데이터(isFree - 미리보기 설정여부 ) 로 판독
                    if(chapterItem.isFree){
                        chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                        return@forEach
                    }
                }

                // An active RomanceBL membership frees chapters of books that are flagged both
                // Nobless and RomanceBL.
                if(this.isNobless && this.isRomanceBL){
                    if(UserManager.isRomanceBlActive(context)){
                        chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                        return@forEach
                    }

                    // 멤버십 대상자는 Base_freechapter 설정값의 이하 화수는 무조건 무료
                    //멤버십사용자 and baseFreeChapter>=paySortno)
                    if(this.baseFreeChapter.isNotEmpty()) {
                        if ( (baseFreeChapter?.toIntOrNull()?:0) >= chapterItem.sortno) {
                            chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                            return@forEach
                        }
                    }
                }

                // Fallback: a Nobless chapter that no rule freed needs a voucher, and a
                // non-Nobless chapter that reaches this point is free.
                if(this.isNobless){
                    chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultVoucher
                    return@forEach //continue
                }else{
                    chapterItem.paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
                    return@forEach //continue
                }
            }
        }

    }


    /**
     * sortno가 일치하는 첫 챕터를 무료로 설정합니다.
     */
    fun updateChapterPaidValue(sortno: Int) {
        // An unknown sortno leaves the list untouched; no rules are checked here, so a later
        // setChapterPaidValues call overwrites this value.
        val index = chapter.indexOfFirst { it.sortno == sortno }
        if (index != -1) {
            chapter[index].paidValue = JEBookChapter.PaidValue.IsPaidBookResultFree
        }
    }
}
