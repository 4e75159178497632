/*
 * Builds the parameter maps sent with API calls. Every builder starts from getBaseParameter, which
 * gathers key, app version, device identifiers and the session token, and then adds keys for its
 * endpoint. Each call returns a new mutable map, so callers can add entries freely.
 */
package com.belnovex.mobile.retrofit

import android.content.Context
import android.util.Log
import app.auth2.UserManager
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.AppUtils

object RetrofitRequester {

    @JvmStatic
    fun getBaseParameter(context: Context?): MutableMap<String, String> {
        val paramsMap = HashMap<String, String>()
        // A null context throws NullPointerException here, before any parameter is read.
        context!!

        var deviceUID: String
        Log.d("DEVICEUID--DO", "GET")
        // The FCM registration id is preferred. Without it, the stored DEVICE_UID is used, and the
        // literal "NULL" is sent if that is also missing.
        if (PrefsHelper.getString(context, "str_fcm_regid").isEmpty())
            deviceUID = context.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE)
                    .getString("DEVICE_UID", "NULL") ?: "NULL"
        else
            deviceUID = PrefsHelper.getString(context, "str_fcm_regid")

        paramsMap["api_key"] = ServerConfig.getString("api_key")
        paramsMap["ver"] = AppUtils.getAppVersionName(context)
        paramsMap["device"] = "android"
        paramsMap["deviceuid"] = deviceUID
        paramsMap["devicetoken"] = AppUtils.getDeviceUniqueId(context)

        // The token is sent only for a valid session, so anonymous calls carry no token key.
        if (UserManager.hasValidToken(context))
            paramsMap["token"] = PrefsHelper.getString(context, "str_user_token")

        return paramsMap
    }

    @JvmStatic
    fun postBannerCtrCount(context: Context, banner_idx: String, type: String): Map<String, String> {
        return getBaseParameter(context).apply {
            put("banner_idx", banner_idx)
            put("type", type)
        }
    }

    fun getBestBookList(context: Context, p: Int): Map<String, String> {
        return getBaseParameter(context).apply {
            // The best list is always fixed to today's ranking ordered by cnt_best; only the page
            // varies.
            put("best", "today")
            put("orderby", "cnt_best")
            put("offset", "25")
            put("page", "$p")
        }
    }

    fun getBookListEoup(context: Context, store: String, offset: Int, limit: Int): Map<String, String> {
        return getBaseParameter(context).apply {
            put("store", store)
            put("limit", "$offset")
            put("offset", "$limit")
            // A category is added only when the user has saved one, and the codes are normalized
            // before sending.
            if (AppUtils.hasText(PrefsHelper.getString(context, "str_user_book_category"))) {
                val genres = PrefsHelper.getString(context, "str_user_book_category")
                put("category", BookViewerUtils.normalizeGenreCodes(genres))
            }
        }
    }

    fun getRecommend(context: Context, p: Int): Map<String, String> {
        val isFinish = AppUtils.getRsoFinishValue(context)
        val isNoAdult = AppUtils.getRsoNoAdultValue(context)
        val rsoChapterCount = PrefsHelper.getString(context, "str_rso_chapter_count")

        val isFav = PrefsHelper.getBoolean(context, "bool_rso_favorite_category")
        var mode = "all"
        var type = ""
        // A logged-in user gets favorite mode keyed by member_id; otherwise mode is all and
        // recommend_type is empty.
        if (UserManager.hasValidToken(context)) {
            mode = "favorite"
            type = "member_id"
        }

        return getBaseParameter(context).apply {
            put("model_type", mode)
            put("recommend_type", type)
            put("book_code", "")
            put("in_store", "")
            put("finish", isFinish)
            put("adult", isNoAdult)
            put("chapter_cnt", rsoChapterCount)
            // Sends the favorite-category flag as "true" or "false" rather than genre codes.
            put("category", isFav.toString())
            put("offset", "50")
            put("page", "$p")
        }
    }

}
