/*
 * Drives the paid-chapter flow of the book detail chapter list: it decides whether a tapped
 * chapter may open, which purchase or rent dialog to show, which payment request to send, and
 * finally launches the viewer. A tap normally starts at checkChapterInfo, which fills the shared
 * requestParam map and calls getBookChapter. When the server refuses with a handled code, onFailed
 * routes through the noble, rent and buy dialog methods, whose buttons end in buyBookChapter,
 * rentBookChapter or the item shop. Payment callbacks refresh the cached wallet through
 * getUserItem and hand off to gotoViewer. Throughout, state lives on the owning fragment
 * (itemBookDetailInfo, rentCouponData, position, the click-overlap flag), and many exits reset
 * that flag with setStatusClickOverlap(false).
 */
package com.belnovex.mobile.bookdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import kotlin.jvm.internal.Ref
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.belnovex.mobile.R
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.ItemBookContentsRetrofit
import com.belnovex.mobile.retrofit.model.ItemResult
import com.belnovex.mobile.retrofit.model.RentCouponUseResult
import com.belnovex.mobile.retrofit.requester.RetrofitBook
import com.belnovex.mobile.retrofit.requester.RetrofitItem
import com.belnovex.mobile.retrofit.requester.RetrofitPay
import com.belnovex.mobile.retrofit.requester.RetrofitUser
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.util.AppUtils
import app.auth2.UserManager
import app.prefs.PrefsHelper
import app.analytics.AnalyticsLogger
import event.RentCouponUseEvent

/**
 * Keeps no chapter state of its own: every decision reads the fragment passed in, and dialogs and
 * requests are created anew for each tap.
 */
class BookDetailModel(private var fragment: FragmentMainBookDetailList) {

    /**
     * Public, unlike the other requesters; inside this class only the three post*Joa methods use
     * it.
     */
    val retrofitPay = RetrofitPay()
    /**
     * One mutable parameter map, built from fragment.context when the model is created and reused
     * by the chapter and payment requests. checkChapterInfo writes rent_id, cid and book_code,
     * buyBookChapter adds the recommend_* entries, and getBookChapter, the post*Joa calls,
     * rentBookChapter and ToViewerActivity read it. No method here removes entries, so values from
     * an earlier tap stay until they are overwritten. getUserItem builds its own map instead.
     */
    val requestParam = RetrofitRequester.getBaseParameter(fragment.context)
    private val retrofitUser = RetrofitUser()
    private val retrofitBook = RetrofitBook()
    private val retrofititem = RetrofitItem()

    /**
     * Starts ActivityViewerV2 for the chapter in requestParam["cid"]. When cid holds a
     * comma-separated list, only the part before the first comma is sent, so "123,456" opens
     * book_cid "123". The !! requires checkChapterInfo to have set cid first; otherwise a
     * NullPointerException is thrown. The context is cast to Activity to turn off the transition
     * animation, so a non-Activity context throws ClassCastException after the viewer has already
     * been started.
     */
    private fun ToViewerActivity(context: Context) {
        val intent = Intent(context, ActivityViewerV2::class.java)
        if(requestParam["cid"]!!.contains(",")) {
            var pos = requestParam["cid"]!!.indexOf(",")
            val tmpcid = requestParam["cid"]!!.substring(0,pos)
            intent.putExtra("book_cid" , tmpcid)
        } else {
            intent.putExtra("book_cid" , requestParam["cid"]!!)
        }
        intent.putExtra("need_parent_status", false)
        intent.putExtra("continuing_read_status", false)
        intent.putExtra("favorite_continuing_read_status", false)

        // The referrer is an event name built by AnalyticsLogger.buildEventName from the context
        // and a fixed escaped label.
        intent.putExtra(
            "referrer_root",
            AnalyticsLogger.buildEventName(
                context,
                "\ucc55\ud130\uad6c\uc785"
            )
        )
        // previous_screen_name is attached only when the context's simple class name has text;
        // otherwise the extra is left out.
        if (AppUtils.hasText(AppUtils.getClassSimpleName(context))) intent.putExtra(
            "previous_screen_name",
            AppUtils.getClassSimpleName(context)
        )
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(0, 0)
    }

    // 구매가 필요한 회차의 구매 얼럿을 띄움
    private fun alertBuyBookChapter(context: Context, errorCode: Int) {

        // Only the six listed error codes lead to a dialog. Any other code, or missing book info,
        // just releases the click lock and returns. Past this guard itemBookDetailInfo is known to
        // be non-null, which the !! on the next line relies on.
        if (fragment.itemBookDetailInfo == null ||
                (errorCode != 9917
            && errorCode != 9922
            && errorCode != 9925
            && errorCode != 9934
            && errorCode != 9929
            && errorCode != 9930)){
            fragment.setStatusClickOverlap(false)
            return
        }

        val itemBookDetailInfo = fragment.itemBookDetailInfo!!
        // Books whose noblepre_status is "Y" use the noble dialogs. Every other status takes
        // either the premium-conversion dialog or the plain price dialog below.
        if ("Y" == itemBookDetailInfo.noblepre_status) {

            var isNotRentCount = 0
            if (AppUtils.hasText(AppUtils.optStringSafe("deny_chapter_cnt", this.fragment.rentCouponData))) {
                isNotRentCount = AppUtils.optStringSafe("deny_chapter_cnt", this.fragment.rentCouponData).toInt()
            }

            // isNotRentCount is reused as a flag: it becomes 1 when the tapped chapter's sort
            // number is above cnt_chapter minus deny_chapter_cnt. For example, 100 chapters with
            // 20 denied gives 80, so sort number 85 yields 1 and sort number 50 yields 0. A
            // deny_chapter_cnt that has text but is not an integer makes toInt throw
            // NumberFormatException.
            isNotRentCount = if (itemBookDetailInfo.cnt_chapter - isNotRentCount < this.fragment.adapterBookDetailList.getBookSortNo(this.fragment.position)) 1 else 0

            //노블처리
            if (UserManager.isNoblessActive(fragment.requireContext())) {
                // Only an active nobless user whose chapter is at or below the cutoff reaches
                // buyNoblePreOwned. Every other case, including inactive users, gets buyNoblePre.
                if (isNotRentCount == 1) {
                    buyNoblePre(context, errorCode)
                } else {
                    buyNoblePreOwned(context, errorCode)
                }
            } else {
                buyNoblePre(context, errorCode)
            }
        } else {
            // The two-choice conversion dialog appears only when all of these hold: the status is
            // "W", premium_change_date has text and is not "FALSE", and getTimeDifference between
            // that date (reformatted to yyyyMMddHHmmss) and now is negative. Any other combination
            // falls to the plain price confirmation.
            if (AppUtils.getTimeDifference(
                    1,
                    AppUtils.reformatDate(
                        itemBookDetailInfo.premium_change_date,
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyyMMddHHmmss"
                    ),
                    AppUtils.getNowDateTime()
                ) < 0 && "W" == itemBookDetailInfo.noblepre_status
                && AppUtils.hasText(itemBookDetailInfo.premium_change_date)
                && "FALSE" != itemBookDetailInfo.premium_change_date
            ) {
                val chapter = fragment.adapterBookDetailList.getBookSortNo(fragment.position)
                // The dialog variable is declared before it is built so the button lambdas can
                // capture it and dismiss the dialog they belong to; every dialog in this class
                // follows the same pattern.
                var dialogPlatonAlert: DialogAlert? = null
                dialogPlatonAlert = DialogAlert(
                    context,
                    "\ud504\ub9ac\ubbf8\uc5c4 \uc804\ud658 \uc608\uc815 \uc791\ud488",
                    "${chapter}\ud654",
                    "\uac10\uc0c1 \ubc29\ubc95\uc744 \uc120\ud0dd\ud558\uc138\uc694.\n(\ud504\ub9ac\ubbf8\uc5c4 \uc804\ud658 \uc2dc \ub531\uc9c0\ub85c\ub9cc \uac10\uc0c1 \uac00\ub2a5)",
                    {
                        dialogPlatonAlert?.dismiss()
                        // The first listener buys right away through buyBookChapter with the same
                        // error code, then releases the click lock.
                        buyBookChapter(context, errorCode)
                        fragment.setStatusClickOverlap(false)
                        AnalyticsLogger.INSTANCE.logButtonClick(context, "joa-alert-usecashCancel")
                    },
                    {
                        dialogPlatonAlert?.dismiss()
                        (context as? ActivityBookDetail)?.setReady(false)
                        // The second listener clears the activity's ready state and opens the
                        // ticket section of the item shop. FLAG_ACTIVITY_NO_HISTORY keeps the shop
                        // off the back stack once the user leaves it.
                        val intent = Intent(context, ActivityItemShop::class.java)
                        intent.putExtra("type", ActivityItemShop.ItemShopType.Ticket)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        context.startActivity(intent)
                        dialogPlatonAlert?.dismiss()
                        fragment.setStatusClickOverlap(false)
                        AnalyticsLogger.INSTANCE.logButtonClick(context, "joa-alert-usecashSubmit")
                    },
                    "\ub531\uc9c0\ub85c \uad6c\ub9e4", "\uc774\uc6a9\uad8c \uad6c\ub9e4"
                )
                // The window background is replaced with a transparent drawable before showing;
                // every dialog in this class gets the same treatment.
                val window = dialogPlatonAlert.window
                if (window != null) {
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialogPlatonAlert.show()
            } else {
                var dialogAlert: DialogAlert? = null
                // Plain confirmation that shows premium_price formatted by formatPriceWithUnit.
                // The first listener only dismisses and logs, leaving the click lock set. The
                // second buys the chapter and releases the lock.
                dialogAlert = DialogAlert(context, "", "",
                    "\uad6c\ub9e4\uac00 \ud544\uc694\ud55c \ud68c\ucc28\uc785\ub2c8\ub2e4.\n\ub531\uc9c0 " + AppUtils.formatPriceWithUnit(context, 1, itemBookDetailInfo.premium_price) + "\uc73c\ub85c \uad6c\ub9e4\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?",
                    {
                        dialogAlert?.dismiss()
                        AnalyticsLogger.INSTANCE.logButtonClick(context, "joa-alert-usecashCancel")
                    },
                    {
                        dialogAlert?.dismiss()
                        buyBookChapter(context, errorCode)
                        fragment.setStatusClickOverlap(false)
                        AnalyticsLogger.INSTANCE.logButtonClick(context, "joa-alert-usecashSubmit")
                    },
                    "\ucde8\uc18c", "\ud655\uc778")
                val window = dialogAlert.window
                if (window != null) {
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialogAlert.show()
            }
        }
    }

    /**
     * Reached for non-noble books when the activity's rent-coupon flag is not "Y". It reads
     * rent_chapter_cnt, rent_use_cnt and deny_chapter_cnt from the fragment's rentCouponData, each
     * 0 when absent. For codes 9929 and 9930 it either shows the notice dialog or hands off to
     * purchaseAlert; every other code goes straight to alertBuyBookChapter. itemBookDetailInfo
     * must be non-null because of the !! below.
     */
    private fun alertRentBookChapter(context: Context, errorCode: Int) {

        var rentMaxCount = 0
        if (AppUtils.hasText(AppUtils.optStringSafe("rent_chapter_cnt", fragment.rentCouponData))) {
            rentMaxCount = AppUtils.optStringSafe("rent_chapter_cnt", fragment.rentCouponData).toInt()
        }

        var rentUsedCount = 0
        if (AppUtils.hasText(AppUtils.optStringSafe("rent_use_cnt", this.fragment.rentCouponData))) {
            rentUsedCount = AppUtils.optStringSafe("rent_use_cnt", this.fragment.rentCouponData).toInt()
        }

        // The string resource is always formatted with 0, not with a computed count.
        val textRentRemainCount = String.format(context.resources.getString(R.string.rent_coupon_notice_confirm),0)

        var isNotRentCount = 0
        if (AppUtils.hasText(AppUtils.optStringSafe("deny_chapter_cnt", this.fragment.rentCouponData))) {
            isNotRentCount = AppUtils.optStringSafe("deny_chapter_cnt", this.fragment.rentCouponData).toInt()
        }

        // Same cutoff rule as in alertBuyBookChapter: 1 when the sort number is greater than
        // cnt_chapter minus deny_chapter_cnt, else 0.
        isNotRentCount = if (fragment.itemBookDetailInfo!!.cnt_chapter - isNotRentCount < this.fragment.adapterBookDetailList.getBookSortNo(this.fragment.position)) 1 else 0

        if (errorCode == 9929 || errorCode == 9930) { //대여권
            if (AppUtils.hasText(rentUsedCount.toString()) == false) {
                rentUsedCount = rentMaxCount
            }

            var rentRemainCount = 0

            if (AppUtils.hasText(rentMaxCount.toString()) && AppUtils.hasText(rentUsedCount.toString())) {
                // For example, rent_chapter_cnt 3 and rent_use_cnt 1 give 2, so purchaseAlert
                // runs. Values 3 and 3 give 0, and the notice dialog appears.
                rentRemainCount = rentMaxCount - rentUsedCount
            }

            if (rentRemainCount <= 0) {
                var dialogAlert: DialogAlert? = null
                dialogAlert = DialogAlert(
                    context, "", "",
                    textRentRemainCount,
                    {
                        dialogAlert?.dismiss()
                        // The first listener saves the chapter list's scroll state and page on the
                        // activity and rents only if book info still exists. It then clears the
                        // clicked-chapter fields and releases the lock.
                        if (fragment.activity is ActivityBookDetail && fragment.review_contents != null) {
                            (fragment.activity as ActivityBookDetail).setChapterListScrollState(fragment.review_contents!!.layoutManager?.onSaveInstanceState(), fragment.mScrCurrentPage)
                        }
                        if (fragment.itemBookDetailInfo != null) {
                            rentBookChapter(context, errorCode)
                        }
                        fragment.mItemBookChapterClicked = ""
                        fragment.mItemBookChapterClickedSortno = 0
                        fragment.setStatusClickOverlap(false)
                        AnalyticsLogger.INSTANCE.logButtonClick(fragment.activity, "joa-alert-rentSubmit")
                    },
                    {
                        dialogAlert?.dismiss()
                        // The second listener falls back to the buy flow for the same code.
                        alertBuyBookChapter(context, errorCode)
                        AnalyticsLogger.INSTANCE.logButtonClick(fragment.activity, "joa-alert-rentCancel")
                    },
                    "\ucde8\uc18c",
                    "\ud655\uc778"
                )
                val window = dialogAlert.window
                if (window != null) {
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialogAlert.show()

            } else {
                // With coupons left, the cutoff flag decides whether purchaseAlert treats the
                // chapter as ALL (routed back to buying) or NONE (rent or buy choice).
                if (isNotRentCount == 1) {
                    purchaseAlert(context, "DENY_RENT_COUPON_CHECK_VALUE_ALL", errorCode)
                } else {
                    purchaseAlert(context, "DENY_RENT_COUPON_CHECK_VALUE_NONE", errorCode)
                }
            }
        } else {
            alertBuyBookChapter(context, errorCode)
        }
    }

    /**
     * Sends the payment request that matches the error code. Codes 9917, 9922, 9929 and 9930 go to
     * postPremiumJoa after the recommendation values are copied, 9925 goes to postFinishJoa, and
     * 9934 to postPreviewJoa. Any other code makes no request and calls gotoViewer as a finished
     * purchase.
     */
    private fun buyBookChapter(context: Context, errorCode: Int) {
        if (errorCode == 9917 || errorCode == 9922 || errorCode == 9929 || errorCode == 9930) {
            // The recommend_* entries are taken from mItemBookList's sortOrder, searchKeyword,
            // errorMessage, lastCursor and nextCursor, with an empty string when the list is null.
            // They remain in requestParam for later calls.
            this.requestParam["recommend_algorithm"] = fragment.mItemBookList?.sortOrder ?: ""
            this.requestParam["recommendationPublicId"] = fragment.mItemBookList?.searchKeyword ?: ""
            this.requestParam["recommend_location"] = fragment.mItemBookList?.errorMessage ?: ""
            this.requestParam["recommend_model_type"] = fragment.mItemBookList?.lastCursor ?: ""
            this.requestParam["recommend_version"] = fragment.mItemBookList?.nextCursor ?: ""

            postPremiumJoa(context, errorCode)
        } else if (errorCode == 9925){
            postFinishJoa(context, errorCode)
        } else if (errorCode == 9934){
            postPreviewJoa(context, errorCode)
        } else {
            gotoViewer(context, errorCode, "PURCHASE")
        }
    }

    /**
     * Two-choice dialog for noble books, titled with the tapped chapter's sort number. The first
     * listener saves scroll, buys through buyBookChapter, clears the clicked-chapter fields and
     * releases the lock. The second clears the ready state and opens the ticket shop with
     * FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities above an existing shop instance in
     * the task.
     */
    private fun buyNoblePre(context: Context, errorCode: Int){
        var dialogAlert: DialogAlert? = null
        val chapter = fragment.adapterBookDetailList.getBookSortNo(fragment.position)
        dialogAlert = DialogAlert(
            context,
            "\ub178\ube14X\ud504\ub9ac \ub3d9\uc2dc \uc5f0\uc7ac",
            "${chapter}\ud654",
            "\uac10\uc0c1 \ubc29\ubc95\uc744 \uc120\ud0dd\ud558\uc138\uc694",
            {
                dialogAlert?.dismiss()
                keepScroll(context)
                buyBookChapter(context, errorCode)
                fragment.mItemBookChapterClicked = ""
                fragment.mItemBookChapterClickedSortno = 0
                fragment.setStatusClickOverlap(false)
                AnalyticsLogger.INSTANCE.logButtonClick(fragment.activity, "joa-alert-usecashSubmit")
            },
            {
                dialogAlert?.dismiss()
                (context as? ActivityBookDetail)?.setReady(false)
                val intent = Intent(context, ActivityItemShop::class.java)
                intent.putExtra("type", ActivityItemShop.ItemShopType.Ticket)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
                fragment.setStatusClickOverlap(false)
                AnalyticsLogger.INSTANCE.logButtonClick(fragment.activity, "joa-alert-usecashCancel")
            },
            "\ub531\uc9c0\ub85c \uad6c\ub9e4", "\uc774\uc6a9\uad8c \uad6c\ub9e4"
        )
        val window = dialogAlert.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialogAlert.show()
    }

    /**
     * Reached when the chapter is at or below the deny cutoff. remainCnt is rent_chapter_cnt minus
     * rent_use_cnt. Only a negative value gives the buy dialog; zero or more gives the rent
     * dialog, whose first listener calls rentBookChapter. For example, 2 allowed and 2 used gives
     * 0 and the rent dialog. None of these listeners touch the click lock or analytics.
     */
    private fun buyNoblePreOwned(context: Context, errorCode: Int){

        val chapter = fragment.adapterBookDetailList.getBookSortNo(fragment.position)
        var rentMaxCount = 0
        if (AppUtils.hasText(AppUtils.optStringSafe("rent_chapter_cnt", fragment.rentCouponData))) {
            rentMaxCount = AppUtils.optStringSafe("rent_chapter_cnt", fragment.rentCouponData).toInt()
        }
        var rentUsedCount = 0
        if (AppUtils.hasText(AppUtils.optStringSafe("rent_use_cnt", this.fragment.rentCouponData))) {
            rentUsedCount = AppUtils.optStringSafe("rent_use_cnt", this.fragment.rentCouponData).toInt()
        }
        val remainCnt = rentMaxCount - rentUsedCount

        var dialogAlert: DialogAlert? = null
        //이벤트 대여권으로 열람가능한 회차인지 아닌지 검사함
        if(remainCnt < 0) {
            dialogAlert = DialogAlert(
                context,
                "\ub178\ube14X\ud504\ub9ac \ub3d9\uc2dc \uc5f0\uc7ac",
                "${chapter}\ud654",
                "\uac10\uc0c1 \ubc29\ubc95\uc744 \uc120\ud0dd\ud558\uc138\uc694.",
                {
                    // Scroll is saved before buyBookChapter starts the purchase.
                    keepScroll(context)
                    buyBookChapter(context, errorCode)
                    dialogAlert?.dismiss()
                },
                {
                    (context as? ActivityBookDetail)?.setReady(false)
                    val intent = Intent(context, ActivityItemShop::class.java)
                    intent.putExtra("type", ActivityItemShop.ItemShopType.Ticket)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    context.startActivity(intent)
                    dialogAlert?.dismiss()
                },
                "\ub531\uc9c0\ub85c \uad6c\ub9e4", "\uc774\uc6a9\uad8c \uad6c\ub9e4"
            )
        } else {
            // Same layout as the buy branch, but here the first listener spends a rent coupon
            // instead of buying.
            dialogAlert = DialogAlert(
                context,
                "\ub300\uc5ec\uad8c \uc774\ubca4\ud2b8 \ud68c\ucc28",
                "${chapter}\ud654",
                "\uac10\uc0c1 \ubc29\ubc95\uc744 \uc120\ud0dd\ud558\uc138\uc694.",
                {
                    dialogAlert?.dismiss()
                    rentBookChapter(context, errorCode)
                },
                {
                    (context as? ActivityBookDetail)?.setReady(false)
                    val intent = Intent(context, ActivityItemShop::class.java)
                    intent.putExtra("type", ActivityItemShop.ItemShopType.Ticket)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    context.startActivity(intent)
                    dialogAlert?.dismiss()
                },
                "\ub300\uc5ec", "\uc774\uc6a9\uad8c \uad6c\ub9e4"
            )

        }

        val window = dialogAlert.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialogAlert.show()
    }

    // 유료회차에 대해 예외처리
    fun checkChapterInfo(context: Context, errorCode: Int) {
        // Entry point for a chapter tap. Here errorCode is used as the adapter index for both
        // getBookCid and getItem. The three entries written first are what getBookChapter and the
        // later payment calls send; book_code falls back to an empty string when book info is
        // null.
        this.requestParam["rent_id"] = AppUtils.optStringSafe("rent_id", fragment.rentCouponData)
        this.requestParam["cid"] = fragment.adapterBookDetailList.getBookCid(errorCode)
        this.requestParam["book_code"] = fragment.itemBookDetailInfo?.book_code ?: ""

        val bookChapter = fragment.adapterBookDetailList.getItem(errorCode)
        // A null item leaves the method without a dialog or request, and the click lock is not
        // touched.
        if(bookChapter != null) {
            val is_buy = bookChapter.is_buy
            val is_pay = bookChapter.is_pay
            val is_free = bookChapter.is_free

            // When is_study is set, unbought, non-free chapters are blocked for everyone except
            // the writer, matched against the member id stored in preferences. The !! requires
            // itemBookDetailInfo here.
            if((fragment.itemBookDetailInfo!!.is_study) && (fragment.itemBookDetailInfo!!.writer_id != PrefsHelper.getString(context, "str_user_member_id")) && (!is_buy) && (!is_free)) {
                fragment.setStatusClickOverlap(false)
                var dialogAlert: DialogAlert? = null
                dialogAlert = DialogAlert(context, "", "",
                    "\uc774 \uc791\ud488\uc740 \uc2b5\uc791 \uc791\ud488\uc73c\ub85c \uad6c\ub9e4\ud558\uc2e0\n\ud68c\ucc28 \uc678\uc5d0\ub294 \uc11c\ube44\uc2a4\ub97c \uc81c\uacf5\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.",
                    null,
                    {
                        dialogAlert?.dismiss()
                        fragment.setStatusClickOverlap(false)
                    },
                    null, "\ud655\uc778")
                val window = dialogAlert.window
                if (window != null) {
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialogAlert.show()
            }
            else {
                // A chapter that is neither bought nor payable gets a notice. Bought or payable
                // chapters go on to the server.
                if (!is_buy && !is_pay) { // 해당 회차내용 구매 불가 처리
                    var dialogAlert: DialogAlert? = null
                    dialogAlert = DialogAlert(context, "", "",
                        "\ud574\ub2f9 \ud68c\ucc28\ub294 \uad6c\ub9e4 \ubd88\uac00 \uc791\ud488\uc785\ub2c8\ub2e4.",
                        null,
                        {
                            dialogAlert?.dismiss()
                            fragment.setStatusClickOverlap(false)
                        },
                        null, "\ud655\uc778")
                    val window = dialogAlert.window
                    if (window != null) {
                        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    dialogAlert.show()
                } else {
                    getBookChapter(context)
                    // The lock is released as soon as getBookChapter returns, without waiting for
                    // its callbacks.
                    fragment.setStatusClickOverlap(false)
                }
            }
        }
    }

    /**
     * Asks the server for the chapter using requestParam. Status 1 opens the viewer; any other
     * status does nothing. Failures with the six payment codes pick a dialog flow, 9205 and 9202
     * show fixed notices, and any other failure code shows nothing.
     */
    fun getBookChapter(context: Context) {
        retrofitBook.getBookChapter(
            requestParam,
            object: RetrofitDataListener<ItemBookContentsRetrofit> {
                override fun onFailed(errorCode: Int, message: String) {
                    var dialogAlert: DialogAlert? = null

                    when(errorCode){
                        9917, //구매
                        9922, //구매
                        9925, //구매
                        9934, //구매
                        9929, //대여
                        9930, //대여
                        -> {
                            // 이용권(대여) 보유여부에 따른 구매 얼럿
                            fragment.setStatusClickOverlap(false)

                            // The activity must be null or an ActivityBookDetail, since this cast
                            // throws otherwise. The coupon flag comes from the activity's
                            // rentCouponData (an empty JSONObject when the activity is null),
                            // while the deny count below comes from the fragment's rentCouponData.
                            val tmpBookDetailActivity = fragment.activity as ActivityBookDetail?
                            val isRentCoupon = AppUtils.optStringSafe("is_rent_coupon_recieved", tmpBookDetailActivity?.rentCouponData ?: org.json.JSONObject())

                            var isNotRentCount = 0
                            if (AppUtils.hasText(AppUtils.optStringSafe("deny_chapter_cnt", this@BookDetailModel.fragment.rentCouponData))) {
                                isNotRentCount = AppUtils.optStringSafe("deny_chapter_cnt", this@BookDetailModel.fragment.rentCouponData).toInt()
                            }

                            isNotRentCount = if (fragment.itemBookDetailInfo!!.cnt_chapter - isNotRentCount < this@BookDetailModel.fragment.adapterBookDetailList.getBookSortNo(this@BookDetailModel.fragment.position)) 1 else 0

                            // Noble books with coupon flag "Y" use the cutoff flag to pick between
                            // buyNoblePre and buyNoblePreOwned; noble books without the flag
                            // always get buyNoblePre. Other books go to rentHasCoupon when the
                            // flag is set and to alertRentBookChapter when it is not.
                            if ("Y" == fragment.itemBookDetailInfo!!.noblepre_status) {
                                //노블프리미엄
                                if ("Y" == isRentCoupon) {
                                    //이벤트권이 있을때
                                    //노블처리
                                    if (isNotRentCount == 1) {
                                        this@BookDetailModel.buyNoblePre(context, errorCode)
                                    } else {
                                        this@BookDetailModel.buyNoblePreOwned(context, errorCode)
                                    }
                                } else {
                                    //이벤트권이 없을때
                                    this@BookDetailModel.buyNoblePre(context, errorCode)
                                }
                            } else {
                                //노블프리미엄 아닌경우
                                if ("Y" == isRentCoupon) { //대여권을 갖고 있을경우
                                    rentHasCoupon(context, errorCode)
                                } else { //대여권을 갖고 있지않을경우
                                    alertRentBookChapter(context, errorCode)
                                }
                            }
                            return
                        }
                        9205->{ //구매 불가 작품
                            dialogAlert = DialogAlert(context, "", "",
                                "\ud574\ub2f9 \uc791\ud488\uc740 \uad6c\ub9e4 \ubd88\uac00 \uc791\ud488\uc785\ub2c8\ub2e4.",
                                null,
                                { v ->
                                    (v.tag as DialogAlert).dismiss()
                                    // This listener dismisses the DialogAlert read from the
                                    // clicked view's tag rather than the captured variable; a tag
                                    // of another type would throw ClassCastException.
                                    fragment.setStatusClickOverlap(false)
                                },
                                null,
                                "\ud655\uc778")
                            val window = dialogAlert.window
                            if (window != null) {
                                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            }
                            dialogAlert.show()
                            // The lock is released as soon as the notice is shown, and again when
                            // it is confirmed.
                            fragment.setStatusClickOverlap(false)
                        }

                        9202 -> { // 습작 작품
                            dialogAlert = DialogAlert(context, "", "",
                                "\uc774 \uc791\ud488\uc740 \uc2b5\uc791 \uc791\ud488\uc73c\ub85c \uad6c\ub9e4\ud558\uc2e0\n\ud68c\ucc28 \uc678\uc5d0\ub294 \uc11c\ube44\uc2a4\ub97c \uc81c\uacf5\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.",
                                null,
                                { v ->
                                    (v.tag as DialogAlert).dismiss()
                                    fragment.setStatusClickOverlap(false)
                                },
                                null,
                                "\ud655\uc778")
                            val window = dialogAlert.window
                            if (window != null) {
                                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            }
                            dialogAlert.show()
                            fragment.setStatusClickOverlap(false)
                        }
                    }
                }

                // A response without a status, or with any status other than 1, does nothing.
                override fun onSuccess(obj: ItemBookContentsRetrofit) {
                    if (obj.status != null) {
                        val status = obj.status
                        if (status == 1) {
                            ToViewerActivity(context)
                        }
                    }
                }
            },
            false,
            false,
            false
        )
    }

    /**
     * Refreshes the user's wallet cache. It requests item info with a fresh base map, so the
     * chapter entries of requestParam are not sent, and copies each non-null value into
     * preferences as a string under its key. A null field leaves the stored value untouched, but
     * isOwnVoucherNobless on the fragment is overwritten even with null. Only onSuccess is handled
     * here.
     */
    fun getUserItem(context: Context) {
        val requestParam = RetrofitRequester.getBaseParameter(context)
        retrofititem.getInfoJoa(requestParam, object : RetrofitDataListener<ItemResult> {
            override fun onSuccess(obj: ItemResult) {
                fragment.isOwnVoucherNobless = obj.items?.nobless_date
                if (obj.items?.cash != null) {
                    // Keys starting with int_ are still written with putString.
                    obj.items?.cash?.let { PrefsHelper.putString(context.applicationContext, "int_user_cash", it) }
                }

                if (obj.items?.expire_cash != null) {
                    obj.items?.expire_cash?.let { PrefsHelper.putString(context.applicationContext, "int_user_expire_cash", it) }
                }

                if (obj.items?.gift_coupon != null) {
                    obj.items?.gift_coupon?.let { PrefsHelper.putString(context.applicationContext, "int_user_gift_coupon", it) }
                }

                if (obj.items?.mana != null) {
                    obj.items?.mana?.let { PrefsHelper.putString(context.applicationContext, "int_user_mana", it) }
                }

                if (obj.items?.expire_mana != null) {
                    obj.items?.expire_mana?.let { PrefsHelper.putString(context.applicationContext, "int_user_expire_mana", it) }
                }

                if (obj.items?.manuscript_coupon != null) {
                    obj.items?.manuscript_coupon?.let { PrefsHelper.putString(context.applicationContext, "int_user_manuscript_coupon", it) }
                }

                if (obj.items?.nobless_date != null) {
                    obj.items?.nobless_date?.let { PrefsHelper.putString(context.applicationContext, "str_user_nobless_date", it) }
                }

                if (obj.items?.nobless_night_date != null) {
                    obj.items?.nobless_night_date?.let { PrefsHelper.putString(context.applicationContext, "str_user_nobless_night_date", it) }
                }

                if (obj.items?.reserve_coupon != null) {
                    obj.items?.reserve_coupon?.let { PrefsHelper.putString(context.applicationContext, "int_user_reserve_coupon", it) }
                }

                if (obj.items?.romancebl_date != null) {
                    obj.items?.romancebl_date?.let { PrefsHelper.putString(context.applicationContext, "str_user_romance_bl_date", it) }
                }

                if (obj.items?.romancebl_date != null) {
                    obj.items?.romancebl_date?.let { PrefsHelper.putString(context.applicationContext, "str_user_romance_bl_date", it) }
                }

                if (obj.items?.support_coupon != null) {
                    obj.items?.support_coupon?.let { PrefsHelper.putString(context.applicationContext, "int_user_support_coupon", it) }
                }

                if (obj.items?.admob_reward_count != null) {
                    obj.items?.admob_reward_count?.let { PrefsHelper.putString(context.applicationContext, "int_user_admob_reward_count", it) }
                }

                if (obj.items?.admob_reward_count != null) {
                    obj.items?.admob_reward_count?.let { PrefsHelper.putString(context.applicationContext, "int_user_admob_reward_count", it) }
                }

                if (obj.items?.admob_reward_date != null) {
                    obj.items?.admob_reward_date?.let { PrefsHelper.putString(context.applicationContext, "str_admob_reward_date", it) }
                }

                if (obj.items?.bonus_cash != null) {
                    obj.items?.bonus_cash?.let { PrefsHelper.putString(context.applicationContext, "str_user_bonus_cash", it) }
                }
            }
        })
    }

    /**
     * Finishes a successful purchase or rent. Inside ActivityBookDetail it calls
     * setBookDetailInfo(true) and logs a purchase event whose data_testid depends on type ("RENT"
     * versus anything else). It then shows a completion dialog whose second listener opens the
     * viewer; the first only dismisses and calls setBookDetailInfo(true) again. In any other
     * context the viewer starts at once, with no dialog or log.
     */
    private fun gotoViewer(context: Context, errorCode: Int, type: String) {
        val bundle = Bundle()
        bundle.putString("type", "bookdetail_purchase")
        if (context is ActivityBookDetail) {
            context.setBookDetailInfo(true)
            val message: String
            if (type == "RENT") {
                bundle.putString("data_testid", "joa-bookdetail-purchase-rent")
                message = "\ub300\uc5ec\uac00 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4."
            } else {
                bundle.putString("data_testid", "joa-bookdetail-purchase-buy")
                message = "\uad6c\ub9e4\uac00 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4."
            }
            AnalyticsLogger.INSTANCE.logBookPurchase(context, bundle)
            var dialogAlert: DialogAlert? = null
            dialogAlert = DialogAlert(
                context, "", "", message,
                {
                    dialogAlert?.dismiss()
                    context.setBookDetailInfo(true)
                },
                {
                    // getFragmentMainBookDetailList must return a fragment here, because the !!
                    // throws otherwise.
                    context.getFragmentMainBookDetailList()!!.setStatusClickOverlap(false)
                    ToViewerActivity(context)
                    dialogAlert?.dismiss()
                },
                "\ub2eb\uae30", "\ubc14\ub85c\ubcf4\uae30"
            )
            val window = dialogAlert.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialogAlert.show()
        } else {
            ToViewerActivity(context)
        }
    }

    /**
     * Shows the given message in a one-button dialog on the activity; the button only dismisses
     * it.
     */
    fun handleOthers(context: Activity, errorCode: Int, message: String) {
        var dialogAlert: DialogAlert? = null
        dialogAlert = DialogAlert(
            context, "", "", message,
            null, { dialogAlert?.dismiss() }, null, "\ud655\uc778"
        )
        val window = dialogAlert.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialogAlert.show()
    }

    /**
     * Hands the chapter list's saved LayoutManager state and current page to the activity's
     * setChapterListScrollState. It does nothing outside ActivityBookDetail or when
     * review_contents is null.
     */
    fun keepScroll(context: Context) {
        if (context is ActivityBookDetail){
            if(fragment.review_contents != null)
                context.setChapterListScrollState(fragment.review_contents!!.layoutManager?.onSaveInstanceState(), fragment.mScrCurrentPage)
        }
    }

    private fun postFinishJoa(
        context: Context,
        errorCode: Int
    ) {
        retrofitPay.postFinishJoa(
            requestParam,
            object : RetrofitDataListener<BaseResponse> {
                override fun onSuccess(obj: BaseResponse) {
                    // The request must succeed with status 1 and errorCode must be nonzero;
                    // success is passed to gotoViewer as "RENT".
                    if (obj.status == 1 && errorCode != 0) {
                        getUserItem(context)
                        gotoViewer(context, errorCode, "RENT")
                    }
                }
            })
    }

    /**
     * Called for four codes through buyBookChapter, and directly from purchaseAlert's price
     * confirmation. On status 1 it refreshes the wallet and runs the viewer flow as a purchase;
     * other statuses do nothing here.
     */
    private fun postPremiumJoa(context: Context, errorCode: Int) {
        retrofitPay.postPremiumJoa(requestParam, object : RetrofitDataListener<BaseResponse> {
            override fun onSuccess(obj: BaseResponse) {
                if (obj.status == 1) {
                    getUserItem(context)
                    gotoViewer(context, errorCode, "PURCHASE")
                }
            }
        })
    }

    private fun postPreviewJoa(context: Context, errorCode: Int){
        retrofitPay.postPreviewJoa(requestParam, object: RetrofitDataListener<BaseResponse>{
            override fun onSuccess(obj: BaseResponse) {
                // Like postFinishJoa it also requires a nonzero errorCode, but it reports the
                // result to gotoViewer as "PURCHASE".
                if (obj.status == 1) {
                    if (errorCode != 0) {
                        getUserItem(context)
                        gotoViewer(context, errorCode, "PURCHASE")
                    }
                }
            }
        })
    }

    // 대여권 사용 가능 여부에 따라 대여/구매 얼럿을 띄움
    private fun purchaseAlert(context: Context, rentCouponUseStatus: String, errorCode: Int) {
        // itemBookDetailInfo is read once, but it is only dereferenced (with !!) in the no-coupon
        // price dialog. Only the two DENY_RENT_COUPON_CHECK_VALUE strings do anything; any other
        // status shows nothing.
        val itemBookDetailInfo = fragment.itemBookDetailInfo

        if ("DENY_RENT_COUPON_CHECK_VALUE_NONE" == rentCouponUseStatus) {
            //대여권이 있는경우
            var dialogAlert: DialogAlert? = null

            var rentMaxCount = 0
            if (AppUtils.hasText(AppUtils.optStringSafe("rent_chapter_cnt", fragment.rentCouponData))) {
                rentMaxCount = AppUtils.optStringSafe("rent_chapter_cnt", fragment.rentCouponData).toInt()
            }

            var rentUsedCount = 0
            if (AppUtils.hasText(AppUtils.optStringSafe("rent_use_cnt", fragment.rentCouponData))) {
                rentUsedCount = AppUtils.optStringSafe("rent_use_cnt", fragment.rentCouponData).toInt()
            }
            val remainCnt = rentMaxCount - rentUsedCount
            // A positive remainCnt offers a buy-or-rent choice and puts the count into the
            // subtitle; for example, 5 allowed and 2 used shows 3. Zero or fewer falls to the
            // price confirmation.
            if (remainCnt > 0) {
                dialogAlert = DialogAlert(
                    context,
                    "\ub300\uc5ec\uad8c \uc774\ubca4\ud2b8 \ud68c\ucc28",
                    "\ubcf4\uc720 \ub300\uc5ec\uad8c : ${remainCnt}\uc7a5",
                    "\uac10\uc0c1\ubc29\ubc95\uc744 \uc120\ud0dd\ud558\uc138\uc694.",
                    {
                        keepScroll(context)
                        buyBookChapter(context, errorCode)
                        dialogAlert?.dismiss()
                    },
                    {
                        keepScroll(context)
                        rentBookChapter(context, errorCode)
                        dialogAlert?.dismiss()
                    },
                    "\ub531\uc9c0\ub85c \uad6c\ub9e4", "\ub300\uc5ec"
                )
                val window = dialogAlert.window
                if (window != null) {
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialogAlert.show()
            } else {
                val dialogTextMsg = "\uad6c\ub9e4\uac00 \ud544\uc694\ud55c \ud68c\ucc28\uc785\ub2c8\ub2e4.\n \ub531\uc9c0 " + AppUtils.formatPriceWithUnit(context, 1, itemBookDetailInfo!!.premium_price) + "\uc73c\ub85c \uad6c\ub9e4\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?"

                //대여권이 없는 경우
                dialogAlert = DialogAlert(context, "", "",
                    dialogTextMsg,
                    { dialogAlert?.dismiss() },
                    {
                        keepScroll(context)
                        // Confirmation calls postPremiumJoa directly and skips buyBookChapter, so
                        // the recommend_* entries are sent only if an earlier buyBookChapter left
                        // them in requestParam. Neither listener of this dialog releases the lock
                        // or logs.
                        postPremiumJoa(context, errorCode)
                        dialogAlert?.dismiss()
                    },
                    "\ucde8\uc18c",
                    "\ud655\uc778"
                )
                val window = dialogAlert.window
                if (window != null) {
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialogAlert.show()
            }
        } else if ("DENY_RENT_COUPON_CHECK_VALUE_ALL" == rentCouponUseStatus) {
            // ALL routes back to alertBuyBookChapter, which shows the noble or price dialogs for
            // the same code.
            alertBuyBookChapter(context, errorCode)
        }
    }

    /**
     * Spends a rent coupon using requestParam, whose rent_id was set by checkChapterInfo. On
     * success it posts a RentCouponUseEvent on the default EventBus with the returned rent_id and
     * rent_use_cnt, using empty strings when they are absent. It then saves scroll, runs
     * gotoViewer as a rent, refreshes the wallet and releases the lock. context must be an
     * ActivityBookDetail, because the hard cast throws otherwise.
     */
    private fun rentBookChapter(context: Context, errorCode: Int) {
        retrofitUser.postRentCouponUse(
            requestParam,
            object : RetrofitDataListener<RentCouponUseResult> {
                override fun onSuccess(obj: RentCouponUseResult) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(
                        RentCouponUseEvent(
                            obj.data?.rent_id ?: "",
                            obj.data?.rent_use_cnt ?: ""
                        )
                    )
                    keepScroll(context)
                    (context as ActivityBookDetail).setBookDetailInfo(false)
                    gotoViewer(context, errorCode, "RENT")

                    getUserItem(context)
                    fragment.setStatusClickOverlap(false)
                }
            })
    }

    //대여권을 보유했을때(권수를 알진 못하나 대여권이 있다는 여부만 알고있음) 분기처리
    private fun rentHasCoupon(context: Context, errorCode: Int)
    {
        // Asks fragment.isDenyRentCoupon about a one-element list holding the tapped chapter's
        // sort number. A result of 0 opens purchaseAlert with NONE and 2 opens it with ALL; any
        // other value, such as 1, shows no dialog. The click lock is released in every case.
        var isRentCheckCount = 0
        val tmpList2 = mutableListOf<Int>()
        val chapterNum = fragment.adapterBookDetailList.getBookSortNo(fragment.position)
        tmpList2.add(chapterNum)
        isRentCheckCount = fragment.isDenyRentCoupon(tmpList2, fragment.rentCouponData)
        when (isRentCheckCount) {
            0 -> {
                purchaseAlert(context, "DENY_RENT_COUPON_CHECK_VALUE_NONE", errorCode)
            }
            2 -> {
                purchaseAlert(context, "DENY_RENT_COUPON_CHECK_VALUE_ALL", errorCode)
            }
        }
        fragment.setStatusClickOverlap(false)
    }

    companion object {
        /**
         * "이용권 구매" button of the purchase alerts: opens the ticket shop and closes the alert.
         */
        @JvmStatic
        fun onBuyTicketShopClick(dialogAlert: Ref.ObjectRef<*>, context: Context, fragment: FragmentMainBookDetailList, view: View) {
            (context as? ActivityBookDetail)?.setReady(false)
            // Same ticket-shop launch as buyNoblePre's second listener, plus dismissal, lock
            // release and the cancel log.
            val intent = Intent(context, ActivityItemShop::class.java)
            intent.putExtra("type", ActivityItemShop.ItemShopType.Ticket)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
            (dialogAlert.element as DialogAlert?)?.dismiss()
            fragment.setStatusClickOverlap(false)
            AnalyticsLogger.INSTANCE.logButtonClick(context, "joa-alert-usecashCancel")
        }

        /** Nobless ticket button of the purchase alerts: opens the ticket shop and closes the alert. */
        @JvmStatic
        fun onNobleTicketShopClick(context: Context, dialogAlert: Ref.ObjectRef<*>, view: View) {
            // Unlike onBuyTicketShopClick, this sets no intent flag, does not call setReady(false)
            // and leaves the click lock alone.
            val intent = Intent(context, ActivityItemShop::class.java)
            intent.putExtra("type", ActivityItemShop.ItemShopType.Ticket)
            context.startActivity(intent)
            (dialogAlert.element as DialogAlert?)?.dismiss()
        }

        /**
         * Cancel button of the purchase alerts: closes the alert.
         */
        @JvmStatic
        fun onBuyCashCancelClick(context: Context, dialogAlert: Ref.ObjectRef<*>, view: View) {
            (dialogAlert.element as DialogAlert?)?.dismiss()
            // Only dismisses the alert and logs; the click lock stays set.
            AnalyticsLogger.INSTANCE.logButtonClick(context, "joa-alert-usecashCancel")
        }

        /**
         * Confirm button of the chapter check alerts: closes the alert and frees chapter clicks.
         */
        @JvmStatic
        fun onDismissChapterCheckClick(dialogAlert: Ref.ObjectRef<*>, fragment: FragmentMainBookDetailList, view: View) {
            (dialogAlert.element as DialogAlert?)?.dismiss()
            // Releasing the lock lets the next chapter tap through again.
            fragment.setStatusClickOverlap(false)
        }

        /**
         * "딱지로 구매" button: keeps the list position and buys the chapter for the given code.
         */
        @JvmStatic
        fun onKeepScrollBuyClick(model: BookDetailModel, context: Context, errorCode: Int, dialogAlert: Ref.ObjectRef<*>, view: View) {
            model.keepScroll(context)
            // buyBookChapter is private, but companion members may call it on the model passed in.
            model.buyBookChapter(context, errorCode)
            (dialogAlert.element as DialogAlert?)?.dismiss()
        }

        /**
         * Submit button of the chapter purchase alert: buys and clears the clicked chapter.
         */
        @JvmStatic
        fun onBuyChapterSubmitClick(dialogAlert: Ref.ObjectRef<*>, model: BookDetailModel, context: Context, errorCode: Int, fragment: FragmentMainBookDetailList, view: View) {
            (dialogAlert.element as DialogAlert?)?.dismiss()
            model.keepScroll(context)
            model.buyBookChapter(context, errorCode)
            // Clearing the clicked-chapter fields after buying matches what buyNoblePre's first
            // listener does.
            fragment.mItemBookChapterClicked = ""
            fragment.mItemBookChapterClickedSortno = 0
            fragment.setStatusClickOverlap(false)
            AnalyticsLogger.INSTANCE.logButtonClick(fragment.activity, "joa-alert-usecashSubmit")
        }
    }
}
