/*
 * Builds the error filters used when a chapter request fails because the chapter is locked, and
 * runs the buy and rent chapter requests. Strategies are built lazily from the server error codes.
 * createPurchaseErrorFilter places three of them ahead of the common error filter, choosing a
 * marathon variant when asked. buyChapter and rentChapter show a progress dialog, log the click,
 * and collect the ChapterService flow with a collector that receives this factory. The mutable
 * parameters map is shared by both requests and by goItemShop.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import app.analytics.AnalyticsLogger
import android.app.Activity
import android.content.Intent
import app.prefs.PrefsHelper
import app.util.AppUtils
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.domain.entity.JEPaymentEvent
import com.belnovex.mobile.ddd.domain.entity.JERentData
import com.belnovex.mobile.ddd.domain.service.ChapterService
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorText
import com.belnovex.mobile.ddd.infrastructure.network.ErrorActionStrategy
import com.belnovex.mobile.ddd.infrastructure.network.ErrorInfo
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexFilter
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexFilterFactory
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.view.webnovel.JAReader
import com.belnovex.mobile.ddd.presentation.view.webnovel.JFReader
import com.belnovex.mobile.hybrid.bridge.model.output.MOutReturnPage
import com.belnovex.mobile.itemShop.ActivityItemShop

class JFFChapter(
    activity: Activity,
    executionInfo: UseCaseExecutionInfo,
    var chapterService: ChapterService? = null,
    var parameters: MutableMap<String, String>,
    val sortno: Int? = null,
    val book: JEBook? = null
) : BelnovexFilterFactory(activity, executionInfo) {
    /**
     * Built on first use only, by invoking the strategy object returned from
     * ErrorNeedPurchaseCashStrategy as a function.
     */
    private val errorNeedPurchaseCash by lazy { ErrorNeedPurchaseCashStrategy(activity, this, executionInfo)() }

    // Purchase / rent dialogs shown for the server error codes of a locked chapter
    private val errorNeedPurchaseChapter by lazy {
        val paymentEvent = JEPaymentEvent.getInstance()
        // When book is null or requiredCashForPurchase yields null, the price falls back to "1장",
        // so the title reads "딱지 1장으로 구매하시겠습니까?".
        val title = "구매가 필요한 회차입니다.\n딱지 ${book?.requiredCashForPurchase(activity) ?: "1장"}으로 구매하시겠습니까?"
        val premiumAlert = paymentEvent.premiumAlert
        val premiumMessage = AlertDialogErrorText(null, title, null, premiumAlert)
        val noblessAlert = paymentEvent.noblessAlert
        val noblessMessage = AlertDialogErrorText(null, "노블레스 이용권을 구매하시겠습니까?", null, noblessAlert)
        val purchaseChapterMessage =
            AlertDialogErrorText("노블X프리 동시 연재", "감상 방법을 선택하세요", "${sortno}화", paymentEvent.nobleFreeAlert, "딱지로 구매", "이용권 구매")
        val rentBookMessage = AlertDialogErrorText(null, "")

        val purchaseCouponMessage = AlertDialogErrorText(
            "대여권 이벤트 회차",
            "감상 방법을 선택하세요.",
            "보유 대여권: ${book?.remainCoupon ?: 0}장",
            null,
            "딱지로 구매", "대여"
        )
        val buyChapterMessage = AlertDialogErrorText(null, "")

        // Codes 9917 and 9930 map to the same premiumMessage instance. Each code picks the dialog
        // text for the strategy.
        val errorInfos = arrayListOf(
            ErrorInfo(9203, noblessMessage),
            ErrorInfo(9917, premiumMessage),
            ErrorInfo(9922, purchaseChapterMessage),
            ErrorInfo(9925, rentBookMessage),
            ErrorInfo(9929, purchaseCouponMessage),
            ErrorInfo(9930, premiumMessage),
            ErrorInfo(9934, buyChapterMessage),
        )
        // needPurchaseAction receives the whole list plus purchaseChapterMessage and
        // noblessMessage, so it can tell which dialog matched.
        ErrorActionStrategy(
            errorInfos,
            action = { needPurchaseAction(activity, errorInfos, purchaseChapterMessage, noblessMessage, executionInfo, it) },
            activity = activity
        )
    }
    /**
     * Same codes and dialog texts as errorNeedPurchaseChapter. Only the action differs.
     */
    private val errorNeedPurchaseChapterForMarathon by lazy {
        val paymentEvent = JEPaymentEvent.getInstance()
        val title = "구매가 필요한 회차입니다.\n딱지 ${book?.requiredCashForPurchase(activity) ?: "1장"}으로 구매하시겠습니까?"
        val premiumAlert = paymentEvent.premiumAlert
        val premiumMessage = AlertDialogErrorText(null, title, null, premiumAlert)
        val noblessAlert = paymentEvent.noblessAlert
        val noblessMessage = AlertDialogErrorText(null, "노블레스 이용권을 구매하시겠습니까?", null, noblessAlert)
        val purchaseChapterMessage =
            AlertDialogErrorText("노블X프리 동시 연재", "감상 방법을 선택하세요", "${sortno}화", paymentEvent.nobleFreeAlert, "딱지로 구매", "이용권 구매")
        val rentBookMessage = AlertDialogErrorText(null, "")

        val purchaseCouponMessage = AlertDialogErrorText(
            "대여권 이벤트 회차",
            "감상 방법을 선택하세요.",
            "보유 대여권: ${book?.remainCoupon ?: 0}장",
            null,
            "딱지로 구매", "대여"
        )
        val buyChapterMessage = AlertDialogErrorText(null, "")

        val errorInfos = arrayListOf(
            ErrorInfo(9203, noblessMessage),
            ErrorInfo(9917, premiumMessage),
            ErrorInfo(9922, purchaseChapterMessage),
            ErrorInfo(9925, rentBookMessage),
            ErrorInfo(9929, purchaseCouponMessage),
            ErrorInfo(9930, premiumMessage),
            ErrorInfo(9934, buyChapterMessage),
        )
        // The action is ErrorNeedPurchaseAction, built with this factory, instead of
        // needPurchaseAction.
        ErrorActionStrategy(
            errorInfos,
            action = { ErrorNeedPurchaseAction(this, activity, errorInfos)(it) },
            activity = activity
        )
    }
    /**
     * Built lazily like errorNeedPurchaseCash and shared by both filter variants.
     */
    private val errorDisplayCustomMessage by lazy { CustomMessageErrorStrategy(activity, this, executionInfo)() }

    /**
     * The order is cash, chapter, then custom message, and these come ahead of the common filter.
     * isMarathonView only swaps the middle strategy. isOnLoginCheckEnabled is passed through to
     * createCommonErrorFilter.
     */
    fun createPurchaseErrorFilter(
        isMarathonView: Boolean = false,
        isOnLoginCheckEnabled: Boolean = true
    ): BelnovexFilter =
        createCommonErrorFilter(isOnLoginCheckEnabled).prepend(
            if (isMarathonView)
                listOf(errorNeedPurchaseCash, errorNeedPurchaseChapterForMarathon, errorDisplayCustomMessage)
            else
                listOf(errorNeedPurchaseCash, errorNeedPurchaseChapter, errorDisplayCustomMessage)
        )

    /**
     * The progress dialog is shown before the request. If chapterService is null, the safe call
     * skips the request and nothing is collected. BuyChapterResultCollector gets isBuyCached and
     * this factory.
     */
    suspend fun buyChapter(isBuyCached: Boolean = false) {
        BelnovexProgressDialog.showDialog(activity)
        activity?.run { AnalyticsLogger.INSTANCE.logButtonClick(this, "joa-alert-usecashSubmit") }
        this.chapterService?.buyChapter(book, this.executionInfo, this.parameters)
            ?.collect(BuyChapterResultCollector(isBuyCached, this))
    }

    suspend fun rentChapter(rentData: JERentData) {
        BelnovexProgressDialog.showDialog(activity)
        activity?.run { AnalyticsLogger.INSTANCE.logButtonClick(this, "joa-alert-rentSubmit") }
        // rent_id is written into the shared parameters map and is not removed here, so it stays
        // for any later request that uses the same map.
        this.parameters["rent_id"] = rentData.rentId
        this.chapterService?.rentChapter(this.executionInfo, this.parameters)
            ?.collect(RentChapterCollector(this))
    }

    // Unverified members are asked to verify before they can open the item shop
    fun goItemShop(type: ActivityItemShop.ItemShopType) {
        // The stored value is uppercased before the comparison, so "y" and "Y" both count as
        // verified. Otherwise a verify dialog is shown, whose first button runs
        // executionInfo.failureAction.
        if (PrefsHelper.getString(
                activity, "str_user_is_member_verify"
            ).uppercase() == "Y"
        )
            Intent(activity, ActivityItemShop::class.java).apply {
                this.putExtra("type", type)
                // The !! throws if activity is null.
                this.putExtra("activity", activity!!::class.java.simpleName)
                this.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                (activity as JAReader).initExistingNormally()
                // The launch goes through the launcher held in JFReader.startForResult rather than
                // through activity.startActivity.
                JFReader.startForResult.launch(this)
                AppUtils.overrideLeftSlideAnimation(activity)
            }
        else BelnovexAlertDialog.verifyDialog(
            activity,
            null,
            MOutReturnPage("viewer", book?.bookCode?.toLong(), this.parameters["cid"], this.sortno, "", true), firstBtnAction = {
                this.executionInfo.failureAction?.invoke()
            }
        )
    }
}
