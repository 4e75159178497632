/*
 * Decides whether to ask the user to restore a subscription that Google Play reports as held but
 * the server reports as cancelled, and also offers a direct lookup of that purchase.
 * checkGoogleInappSubscribe runs a chain: a 24-hour gate on the last prompt time kept in
 * preferences, then a billing query for one fixed product id, then a server check of the KCP
 * subscription status. The bottom dialog is shown and its time saved only when the purchase is
 * found and the server reports cancel. Each billing lookup creates its own pay model and resets it
 * after reading the result.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.app.Activity
import android.content.Context
import app.inapp.InAppPayModel
import app.inapp.getUserHasSubscriptionInfo
import app.prefs.PrefsHelper
import com.android.billingclient.api.Purchase
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.KcpSubscribeInfoJoa
import com.belnovex.mobile.retrofit.requester.RetrofitPay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GoogleInappSubscribeRestoreUtils {
    private const val MINUTE_2_IN_MILLIS = 2L * 600 * 100
    private const val HOURS_24_IN_MILLIS = 24L * 60 * 60 * 1000

    /** 24시간 확인 */
    private fun canShowRestorePopup(activity: Activity): Boolean {
        // A missing or non-numeric stored value becomes 0, so the gate is open on first use.
        val lastPopupShownTime = getLastPopupShownTime(activity).toLongOrNull() ?: 0L

        // Example: a prompt 25 hours ago gives 90,000,000 ms, past the 86,400,000 threshold, so
        // this returns true.
        val diffInMillis = System.currentTimeMillis() - lastPopupShownTime
        return (diffInMillis >= HOURS_24_IN_MILLIS)
    }

    /** 해당 로그인 계정에 KCP 정기구독 상태 확인 */
    internal fun checkKcpSubscribeStatus(
        context: Context,
        callback: (Boolean) -> Unit,
    ) {
        val params = RetrofitRequester.getBaseParameter(context)
        params.put("category", "0")

        RetrofitPay().getKcpSubscribeInfoJoa(
            params,
            object : RetrofitDataListener<KcpSubscribeInfoJoa> {
                override fun onSuccess(resultData: KcpSubscribeInfoJoa) {
                    val kcpSubscribeData = resultData.data
                    // Only status 1 counts as an answer; any other status, or a failed request,
                    // reports false, so no prompt follows.
                    if (resultData.status == 1) {
                        callback(kcpSubscribeData.subscribe_status == "cancel")
                    } else {
                        callback(false)
                    }
                }

                override fun onFailed(
                    status: Int,
                    msg: String,
                ) {
                    callback(false)
                }
            },
        )
    }

    /** 복원 팝업 노출 시각 저장 */
    fun saveRestorePopupShownTime(activity: Activity) {
        PrefsHelper.putString(activity, "str_google_inapp_subscribe_restore_popup_time", System.currentTimeMillis().toString())
    }

    fun getLastPopupShownTime(activity: Activity): String {
        return PrefsHelper.getString(activity, "str_google_inapp_subscribe_restore_popup_time")
    }

    fun checkGoogleInappSubscribe(activity: Activity) {
        if (!canShowRestorePopup(activity)) return

        val payModel = InAppPayModel.create(activity, activity)
        payModel.retryPendingVerifications()
        payModel.initBillingClient("", activity.javaClass.simpleName, true)

        val productId = "nobless_subscription.1month"
        payModel.queryProductDetails(listOf(productId), true) {
            // The purchase lookup, and any dialog that follows, run in a coroutine on the main
            // dispatcher.
            CoroutineScope(Dispatchers.Main).launch {
                val subscriptionInfo = payModel.payHelper.getUserHasSubscriptionInfo(productId)
                payModel.reset()

                if (subscriptionInfo != null) {
                    checkKcpSubscribeStatus(activity) { isCancelled ->
                        if (isCancelled) {
                            showRestorePopup(activity)
                            // The time is saved only after the dialog is shown, so the 24-hour
                            // gate counts from an actual prompt.
                            saveRestorePopupShownTime(activity)
                        }
                    }
                }
            }
        }
    }

    internal fun showRestorePopup(activity: Activity) {
        BelnovexAlertDialog.showBottomDialog(
            activity,
            null,
            "복원이 필요한 정기구독이 있어요",
            "플레이스토어에서 정기구독이 다시 시작됐지만,\n노벨허브 계정에는 아직 반영되지 않았어요.\n관리 페이지에서 복원을 진행해주세요",
            "",
            "괜찮아요",
            "복원하러 가기",
            {},
            {
                // Closes this activity, then opens the link of type MANAGEITEM.
                activity.finish()
                BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.MANAGEITEM)
            },
            { /* no-op */ },
        )
    }

    /**
     * Runs the same billing lookup as checkGoogleInappSubscribe, without the 24-hour gate or the
     * server check, and passes the possibly null purchase to the callback on the main dispatcher.
     */
    fun getPurchaseInfoDirectly(
        activity: Activity,
        callback: (Purchase?) -> Unit,
    ) {
        val payModel = InAppPayModel.create(activity, activity)
        payModel.retryPendingVerifications()
        payModel.initBillingClient("", activity.javaClass.simpleName, true)

        val productId = "nobless_subscription.1month"
        payModel.queryProductDetails(listOf(productId), true) {
            CoroutineScope(Dispatchers.Main).launch {
                val subscriptionInfo = payModel.payHelper.getUserHasSubscriptionInfo(productId)
                payModel.reset()
                callback(subscriptionInfo)
            }
        }
    }
}
