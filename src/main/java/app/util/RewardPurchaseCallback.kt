/*
 * Handles the reply to a reward purchase of an ebook chapter: on status "1" it shows any
 * buy_reward_msg as a toast and starts fetching and downloading the chapter, and otherwise it
 * shows a sheet chosen by error_code. Transport errors, empty bodies and non-JSON bodies are
 * reported to the optional download callback with -1 instead. RewardDialogListener drives the
 * shortage sheet, sending the user to verification, the item shop or the recharge screen.
 */
package app.util

import android.content.Intent
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.belnovex.mobile.ActivityEltetec
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ebook.DownloadEbookManager
import com.belnovex.mobile.hybrid.bridge.model.output.MOutReturnPage
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import app.prefs.PrefsHelper
import app.ui.EbookPurchaseSheet
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RewardPurchaseCallback(
    val activity: AppCompatActivity,
    val callback: DownloadEbookManager.EbookDownloadCallback?,
    val chapterInfo: ItemBookChapterInfo,
    val detailInfo: ItemBookDetailInfo,
    val rewardFlag: Boolean
) : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // A null body (an unsuccessful HTTP reply) or a body that is not JSON reaches the callback
        // with -1, as a transport failure does.
        response.body()?.let { body ->
            val root = try { JSONObject(body) } catch (e: JSONException) { callback?.sendMessage(-1, "통신에 실패하였습니다. 다시 시도해주세요."); return }
            // A missing status reads as not "1" and takes the failure branch.
            val isSuccess = root.optString("status") == "1"
            if (isSuccess) {
                // 구매 메시지 파싱
                try {
                    // A failure while reading the message is only logged, so the download below
                    // still starts.
                    if (root.has("buy_reward_msg")) {
                        val buyRewardMsg = root.getString("buy_reward_msg")
                        if (buyRewardMsg.length > 0) {
                            BelnovexToast.showToast(activity, buyRewardMsg, 3000L)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("JSON_PARSE", "Failed to parse reward message: ${e.message}")
                }

                // 구매 후 즉시 다운로드 진행
                fetchChapterAndDownload(activity, chapterInfo, detailInfo, rewardFlag)
            } else {
                // optInt gives 0 when error_code is absent or not a number, which leads to the
                // generic sheet.
                val iCode = root.optInt("error_code")

                // Only code 9915 gets the sheet backed by RewardDialogListener; neither branch
                // calls the download callback.
                if (iCode == 9915) {
                    val listener = RewardDialogListener(activity)
                    EbookPurchaseSheet(
                        "딱지 구매 안내",
                        "딱지가 부족합니다.\n딱지를 구매하시겠습니까?",
                        "딱지충전",
                        listener
                    ).show(
                        activity.supportFragmentManager,
                        null
                    )
                } else {
                    // The generic sheet has an empty third label and NoOpConfirmListener, so its
                    // actions do nothing.
                    val cd = EbookPurchaseSheet(
                        "안내",
                        "통신에 실패하였습니다. 다시 시도해주세요.",
                        "",
                        NoOpConfirmListener()
                    )
                    cd.show(activity.supportFragmentManager, null)
                }
            }
        } ?: callback?.sendMessage(-1, "통신에 실패하였습니다. 다시 시도해주세요.")
    }

    /**
     * Transport failures reach the callback with -1, as empty or non-JSON replies do. Failures
     * reported by the server are shown as sheets instead.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        callback?.sendMessage(
            -1,
            "통신에 실패하였습니다. 다시 시도해주세요."
        )
    }

    // 딱지 보유 부족 팝업
    class RewardDialogListener(val activity: AppCompatActivity) :
        EbookPurchaseSheet.PurchaseListener {
        override fun onPurchase() {
            // uppercase(Locale.ROOT) makes the check case-insensitive, so "y" and "Y" both count
            // as verified; any other stored value opens the verify dialog, whose action opens
            // certification with a return page pointing back to the item shop.
            if (PrefsHelper.getString(
                    activity, "str_user_is_member_verify"
                ).uppercase(Locale.ROOT) != "Y"
            ) {
                BelnovexAlertDialog.verifyDialog(activity) {
                    BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                        BelnovexRegisterPageMoveByJoaralink.LinkType.CERTIFICATION,
                        "",
                        MOutReturnPage("itemshop", null, null, null, "cash", true)
                    )
                }
            } else {
                // CLEAR_TOP reuses an ActivityItemShop already in the back stack and drops the
                // activities above it; the shop opens with the Ticket type.
                val intent = Intent(activity, ActivityItemShop::class.java).apply {
                    putExtra("type", ActivityItemShop.ItemShopType.Ticket)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                activity.startActivity(intent)
            }
        }

        override fun onRecharge() {
            // Recharge goes straight to ActivityEltetec with no verification check, unlike
            // onPurchase.
            activity.startActivity(Intent(activity, ActivityEltetec::class.java))
        }

        override fun onCancel() { /* no-op */
        }
    }
}
