/*
 * Handles the server's reply to a chapter request and turns a successful one into a download. The
 * JSON body is parsed, and on status "1" a download URI is built from the chapter's download URL
 * plus device, app and user query parameters, then handed to bridge.checkEbookDownload. Any other
 * status, an unsuccessful reply, a null body, a JSON error or a transport failure reports to
 * callback instead, with -1 for failures of the exchange itself.
 */
package com.belnovex.mobile.ebook

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.model.ItemBookContents
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.AppUtils
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds everything checkEbookDownload needs, so the response can continue the download without
 * outside state. callback receives (code, message).
 */
class ChapterDownloadCallback(
    private val activity: AppCompatActivity,
    private val bridge: EbookBridgeHandler,
    private val filePath: String,
    private val itemBookDetailInfo: ItemBookDetailInfo,
    private val itemBookChapterInfo: ItemBookChapterInfo,
    private val downloadEbookManager: DownloadEbookManager,
    private val requestParam: Map<String, String>,
    private val callback: (Int, String) -> Unit
) : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // Unsuccessful HTTP replies and null bodies are reported to callback as -1.
        if (response.isSuccessful && response.body() != null) {
            response.body()?.let {
                // Parsing and the status branch share one try, so a malformed body reports -1 with
                // the generic message instead of propagating.
                try {
                    val result = JSONObject(it)
                    val chapter = AppUtils.getJSONObjJSONObjValue("chapter", result)
                    // The chapter object is parsed before the status is checked, but its fields
                    // are used only on the success branch.
                    val bookContents = ItemBookContents.fromJson(chapter)

                    if (result.optString("status") == "1") {
                        Log.d("DEVICEUID--DO", "GET")
                        // The stored "str_fcm_regid" value wins. Only when it is empty does
                        // deviceuid fall back to the "DEVICE_UID" preference, and then to the
                        // literal "NULL" if that key is absent.
                        val deviceuid = if (PrefsHelper.getString(activity, "str_fcm_regid")
                                .isEmpty()
                        ) {
                            val deviceuidPrefer: SharedPreferences =
                                activity.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE)
                            deviceuidPrefer.getString("DEVICE_UID", "NULL") ?: "NULL"
                        } else {
                            PrefsHelper.getString(
                                activity,
                                "str_fcm_regid"
                            )
                        }

                        // These are fixed query options, sent as file_type=binary and is_base64=N.
                        val optionAuthentication = "N"
                        val optionChkType = "binary"

                        // Parameters follow "?" in this fixed order and are concatenated as they
                        // are. cid is appended separately below.
                        val ebookUrl =
                            bookContents.ebookDownloadUrl +
                                    "?api_key=" + ServerConfig.getString("api_key") +
                                    "&device=android" +
                                    "&deviceuid=$deviceuid" +
                                    "&devicetoken=${AppUtils.getDeviceUniqueId(activity)}" +
                                    "&ver=${AppUtils.getAppVersionName(activity)}" +
                                    "&token=${
                                        PrefsHelper.getString(
                                            activity,
                                            "str_user_token"
                                        )
                                    }" +
                                    "&ul=ko" +
                                    "&file_type=$optionChkType" +
                                    "&is_base64=$optionAuthentication"

                        // Only cid is URL-encoded as UTF-8, so a value such as "a b" becomes
                        // "a+b".
                        val fullUrl = ebookUrl + "&cid=" + URLEncoder.encode(
                            requestParam["cid"],
                            "UTF-8"
                        )

                        // The download continues in the bridge, which receives the original
                        // callback and the recommend flag taken from the parsed contents.
                        bridge.checkEbookDownload(
                            activity,
                            filePath,
                            itemBookDetailInfo,
                            itemBookChapterInfo,
                            downloadEbookManager,
                            Uri.parse(fullUrl),
                            callback,
                            bookContents.isRecommend
                        )
                    } else {
                        if (result.optInt("error_code") == 9917) {
                            // For error 9917 the message becomes the chapter price divided by 100
                            // to two decimals. For example, ebook_chapter_price 250 gives "2.50"
                            // in a locale using a dot separator.
                            val mFloatChapterCharge = String.format("%.2f",  (itemBookChapterInfo.ebook_chapter_price / 100.0f))
                            callback(
                                result.optInt("error_code"), mFloatChapterCharge
                            )
                        } else {
                            // Other errors pass through the server's code and message. optInt
                            // yields 0 when error_code is missing.
                            callback(
                                result.optInt("error_code"), result.optString("message").toString()
                            )
                        }
                    }
                } catch (e: JSONException) {
                    callback(-1, "통신에 실패하였습니다. 다시 시도해주세요.")
                }
            }
        } else {
            callback(-1, "통신에 실패하였습니다. 다시 시도해주세요.")
        }
    }

    /**
     * Transport failures share the -1 code and message used for bad replies.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        callback(-1, "통신에 실패하였습니다. 다시 시도해주세요.")
    }
}
