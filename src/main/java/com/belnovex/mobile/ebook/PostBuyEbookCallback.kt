/*
 * Handles the reply to a chapter purchase. On status "1", for a chapter whose info has is_buy or
 * is_pay set, it shows any reward message and then asks bridge.getChapterJoaForDownload to fetch
 * the chapter, passing false and the same callback. A missing or non-JSON body and a transport
 * failure report -1 with the generic message. A chapter with neither flag reports -1 with its own
 * message. Any other status passes the server's error code and message on.
 */
package com.belnovex.mobile.ebook

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostBuyEbookCallback(
    private val itemBookChapterInfo: ItemBookChapterInfo,
    private val activity: AppCompatActivity,
    private val bridge: EbookBridgeHandler,
    private val filePath: String,
    private val itemBookDetailInfo: ItemBookDetailInfo,
    private val callback: (Int, String) -> Unit
) : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // Unsuccessful HTTP replies (null body) and non-JSON bodies are reported to callback as -1.
        response.body()?.let {
            // This return leaves onResponse itself, so the trailing ?: fallback does not also call
            // callback.
            val result = try { JSONObject(it) } catch (e: JSONException) { callback(-1, "통신에 실패하였습니다. 다시 시도해주세요."); return }
            if (result.optString("status") == "1") {
                // A successful reply alone is not enough: the chapter info held by this callback
                // must have is_buy or is_pay set when checked.
                if (itemBookChapterInfo.is_buy || itemBookChapterInfo.is_pay) {
                    // A problem reading the reward message is only logged, so the download request
                    // below still runs.
                    try {
                        if(result.has("buy_reward_msg")) {
                            val msg: String = result.getString("buy_reward_msg")
                            // An empty message shows no toast. A non-empty one is shown with 3000L
                            // as its duration.
                            if( msg.isNotEmpty() ) {
                                BelnovexToast.showToast(activity, msg, 3000L)
                            }
                        }

                    } catch ( e: Exception ) {
                        Log.e("JSON_PARSE", "Failed to parse reward message: ${e.message}" )
                    }
                    bridge.getChapterJoaForDownload(
                        activity,
                        filePath,
                        itemBookChapterInfo,
                        itemBookDetailInfo,
                        false,
                        callback
                    )
                } else {
                    callback(-1, "해당 회차는 구매 불가 작품입니다.")
                }
            } else {
                // optInt gives 0 here if error_code is absent.
                callback(
                    result.optInt("error_code"), result.optString("message").toString()
                )
            }
        } ?: callback(-1, "통신에 실패하였습니다. 다시 시도해주세요.")
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        callback(-1, "통신에 실패하였습니다. 다시 시도해주세요.")
    }
}
