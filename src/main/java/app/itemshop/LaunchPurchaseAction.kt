/*
 * Runs the checks before a monthly subscription purchase and, when they pass, asks the user to
 * confirm and starts the purchase. On the main thread it first asks the pay helper, on the IO
 * dispatcher, whether the store account already holds the subscription. It then reads the
 * fragment's subscriptionStatus to stop users whose subscription is active, ending or scheduled.
 * Only when none of these applies does it show a confirm dialog. That dialog's action shows a
 * progress dialog and requests a subscription token, handing the reply to
 * CreateTokenResponseAction and, through it, to NoblessPaymentHandler.
 */
package app.itemshop

import app.inapp.ResponseCallbackListener
import app.inapp.checkIfUserHasSubscription
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.requester.RetrofitPay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LaunchPurchaseAction(
    private val fragment: TicketItemShopFragment
) : () -> Unit {

    /**
     * Returns at once, because all work happens in the launched coroutine, so callers get no
     * result or completion signal.
     */
    override fun invoke() {
        // Nothing runs if the fragment has no activity, so a detached fragment shows no dialog.
        fragment.activity?.run {
            // The scope starts on Main so that the dialogs below are built on the UI thread after
            // the suspended check returns.
            CoroutineScope(Dispatchers.Main).launch {
                // 1. 기존에 이미 진행중인 결제(중복결제)가 있는지 확인
                val helper = fragment.inAppPayModel.payHelper
                // The store lookup for the monthly product ID runs on the IO dispatcher, and the
                // coroutine resumes on Main with the Boolean result.
                val isAlreadySubscribe =
                    withContext(Dispatchers.IO) {
                        helper.checkIfUserHasSubscription("nobless_subscription.1month")
                    }

                // 2. 중복결제 Check
                if (isAlreadySubscribe) {
                    // A store-side subscription takes priority over every server status. The user
                    // sees the no-duplicate-payment message, and the status branches below are
                    // skipped.
                    BelnovexAlertDialog.showDialog(
                        fragment.context,
                        false,
                        null,
                        "",
                        "동일한 스토어 ID로는 중복결제할 수 없습니다. 자세한 내용은 FAQ를 찾아 주세요.",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        null,
                        null,
                        null,
                        null,
                        null,
                        {}
                    )
                }
                // 3. 엣지케이스 Check
                else {
                    // Each status string must match exactly. Any value other than the three
                    // listed, including an unknown one, falls through to the purchase prompt.
                    when (fragment.subscriptionStatus) {
                        "ING" -> {
                            // Active subscription: the user is told to cancel and wait for the
                            // period to end before paying again.
                            BelnovexAlertDialog.showDialog(
                                fragment.context,
                                false,
                                null,
                                "",
                                "이미 정기구독 이용권을 이용하고 있습니다. 구독 해지 신청 후, 이용기간이 만료된 이후에 다시 결제해 주시기 바랍니다.",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                null,
                                null,
                                null,
                                null,
                                null,
                                {}
                            )
                        }
                        "CANCEL_WAIT" -> {
                            // Cancellation requested but time remains: the user is told to pay
                            // again after the period expires.
                            BelnovexAlertDialog.showDialog(
                                fragment.context,
                                false,
                                null,
                                "",
                                "현재 정기구독 이용기간이 남아 있습니다. 기간이 만료된 이후에 다시 결제해 주시기 바랍니다.",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                null,
                                null,
                                null,
                                null,
                                null,
                                {}
                            )
                        }
                        "WAIT" -> {
                            // 이미 정기구독 이용권 이용 예정입니다. 구독 이용 예정 해지 후 다시 결제해 주시기 바랍니다.
                            BelnovexAlertDialog.showDialog(
                                fragment.context,
                                false,
                                null,
                                "",
                                "이미 정기구독 이용권 이용 예정입니다. 구독 이용 예정 해지 후 다시 결제해 주시기 바랍니다.",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                null,
                                null,
                                null,
                                null,
                                null,
                                {}
                            )
                        }
                        else -> {
                            // 4. 정상적으로 결제 진행
                            BelnovexAlertDialog.showDialog(
                                fragment.context,
                                false,
                                null,
                                "",
                                "노블레스 정기 구독(1개월)을 구매하시겠습니까?",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                null,
                                null,
                                null,
                                null,
                                {},
                                {
                                    // '예' 버튼을 누르면 createSubscriptionsToken 호출하여 토큰 값 받기
                                    BelnovexProgressDialog.showDialog(fragment.requireContext())
                                    // Both arguments call requireContext, which throws if the
                                    // fragment is detached when this action runs. On status 1 the
                                    // reply makes CreateTokenResponseAction pass true to
                                    // NoblessPaymentHandler; otherwise it shows an alert.
                                    RetrofitPay().postCreateSubscriptionsToken(
                                        RetrofitRequester.getBaseParameter(fragment.requireContext()),
                                        ResponseCallbackListener(
                                            CreateTokenResponseAction(
                                                fragment,
                                                NoblessPaymentHandler(fragment)
                                            )
                                        )
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
