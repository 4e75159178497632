/*
 * Builds the HttpRequest objects the app sends to its server API, one builder per endpoint, plus
 * helpers for the parameters they share. Each builder makes a new request and sets its method. It
 * then takes one of two paths. Either it joins api_host with a ServerConfig path, appends
 * buildCommonPairs and adds the stored token when UserManager.hasValidToken passes, or it hands a
 * ServerConfig key to ApiRequestHelper.applyApiRule and adds the token only when that call returns
 * true. The builders read shared state: PrefsHelper values for the token, category and push id,
 * the DEVICE_UID preferences file, and MainMenuConfig.INSTANCE.loaded. None of the methods here
 * send anything; each returns the built request to its caller.
 */
package app.prefs

import app.request.RequestParams
import app.auth.ApiRequestHelper
import app.auth2.UserManager
import app.base.BaseActivity
import app.model.Credentials
import app.net.HttpRequest
import app.util.AppUtils
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.belnovex.mobile.ActivityBookList
import com.belnovex.mobile.R
import app.util.StringHelpers
import org.json.JSONException
import org.json.JSONObject

object ApiRequests {

    /**
     * Returns a parameter map rather than a request. A HashMap keeps one value per key, so no key
     * repeats here. The optional keys token, mem_time and category are left out when their
     * condition fails, rather than sent empty.
     */
    @JvmStatic
    fun buildCommonParams(activity: FragmentActivity, withMemTime: Boolean, withCategory: Boolean): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["api_key"] = ServerConfig.getString("api_key")
        params["device"] = "android"
        Log.d("DEVICEUID--DO", "GET")
        // Falls back to the stored device UID when no FCM registration id is saved
        val deviceuid = if (PrefsHelper.getString(
                activity,
                "str_fcm_regid"
            ).isEmpty()
        ) {
            // If that preferences file has no DEVICE_UID entry, the literal text "NULL" is sent as
            // deviceuid; the elvis operator covers a null stored value the same way.
            val devuid =
                activity.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE)
            devuid.getString("DEVICE_UID", "NULL") ?: "NULL"
        } else {
            PrefsHelper.getString(activity, "str_fcm_regid")
        }
        params["deviceuid"] = deviceuid
        // deviceuid and devicetoken are separate values: the first is the push id or stored UID
        // chosen above, and the second comes from AppUtils.getDeviceUniqueId.
        params["devicetoken"] = AppUtils.getDeviceUniqueId(activity)
        params["ver"] = AppUtils.getAppVersionName(activity)

        // The token key is added only when UserManager reports a valid token. A stored token that
        // fails that check is left out, so the map carries no token at all.
        if (UserManager.hasValidToken(activity)) {
            params["token"] = PrefsHelper.getString(
                activity,
                "str_user_token"
            )
        }

        // mem_time needs both the flag and a loaded MainMenuConfig. For example, withMemTime=true
        // before the menu config has loaded yields no mem_time key, while the same call after
        // loading yields "0".
        if (withMemTime && MainMenuConfig.INSTANCE.loaded) {
            params["mem_time"] = "0"
        }

        // The category preference is read twice, once for the hasText test and again for
        // normalizeGenreCodes. When hasText reports no text, or withCategory is false, no category
        // key is added.
        if (withCategory && AppUtils.hasText(PrefsHelper.getString(activity, "str_user_book_category"))) {
            params["category"] = BookViewerUtils.normalizeGenreCodes(
                PrefsHelper.getString(activity, "str_user_book_category")
            )
        }
        // Paging is fixed to page 1 with 25 rows and language "ko". A caller that wants another
        // page has to overwrite these keys in the returned map.
        params["page"] = Integer.toString(1)
        params["offset"] = "25"
        params["ul"] = "ko"
        return params
    }

    /**
     * Collects the device model, three display metrics looked up by key, the app version and the
     * OS release into a JSON object. It returns that object passed through
     * StringHelpers.encodeForStorage, so callers such as logIn get the encoded string, not raw
     * JSON.
     */
    @JvmStatic
    fun buildDeviceInfoJson(context: Context): String {
        val values = JSONObject()
        try {
            values.put("device_model", Build.MODEL)
            values.put("device_dpi", AppUtils.getDisplayMetricByKey(context, "DPI"))
            values.put("device_width", AppUtils.getDisplayMetricByKey(context, "WIDTH"))
            values.put("device_height", AppUtils.getDisplayMetricByKey(context, "HEIGHT"))
            values.put("app_version", AppUtils.getAppVersionName(context))
            // platform joins the fixed prefix with Build.VERSION.RELEASE; for example, a release
            // of "13" gives "Android 13".
            values.put("platform", "Android " + Build.VERSION.RELEASE)
        } catch (e: JSONException) {
            // On a JSONException the error is logged and the keys already put are kept. The method
            // then encodes and returns a possibly partial object instead of failing.
            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return StringHelpers.encodeForStorage(values.toString())
    }

    /**
     * List counterpart of buildCommonParams that carries only api_key, device, deviceuid,
     * devicetoken and ver. It adds no token, paging, category or language, so every builder that
     * calls it adds those itself. Unlike the map, the list keeps a later pair with the same name
     * alongside the earlier one.
     */
    @JvmStatic
    fun buildCommonPairs(context: Context): ArrayList<Credentials> {
        val params = ArrayList<Credentials>()
        params.addAll(
            listOf(
                Credentials(
                    "api_key",
                    ServerConfig.getString("api_key")
                ),
                Credentials("device", "android")
            )
        )
        Log.d("DEVICEUID--DO", "GET")
        // Falls back to the stored device UID when no FCM registration id is saved
        val deviceuid = if (PrefsHelper.getString(
                context,
                "str_fcm_regid"
            ).isEmpty()
        ) {
            // As in buildCommonParams, a DEVICE_UID entry that was never written yields the
            // literal text "NULL".
            val devuid =
                context.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE)
            devuid.getString("DEVICE_UID", "NULL") ?: "NULL"
        } else {
            PrefsHelper.getString(context, "str_fcm_regid")
        }
        // The chosen id is written to the debug log on every call, including the "NULL" fallback.
        Log.d(
            "DEVICEUID!!!!!--5",
            "deviceuid == " + deviceuid
        )
        params.add(Credentials("deviceuid", deviceuid))
        params.add(Credentials("devicetoken", AppUtils.getDeviceUniqueId(context)))
        params.add(Credentials("ver", AppUtils.getAppVersionName(context)))
        return params
    }

    /**
     * Fixed-URL builder that joins api_host with the api_event_list path and attaches the common
     * pairs. Unlike most fixed-URL builders, it never adds a token. kind is handed to
     * addPagedParam under event_type, together with the number 1 and the name "page".
     */
    @JvmStatic
    fun getEventList(activity: FragmentActivity, kind: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_event_list"))
        req.addAllParams(buildCommonPairs(activity))
        req.addParam("show_type", "android")
        RequestParams.addPagedParam(req, "event_type", kind, 1, "page")
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven builder: the endpoint key and host go to ApiRequestHelper.applyApiRule, and
     * the user token is appended only when that call returns true. The category argument is passed
     * through normalizeGenreCodes rather than sent as given.
     */
    @JvmStatic
    fun setFavoriteCategory(context: Context, cat: String): HttpRequest {
        val req = HttpRequest()
        req.method = "PUT"
        // This method never calls setUrl, so any URL on the request comes from applyApiRule. A
        // false result skips only the token; category and ul are still added.
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_favorite_category",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token"))
        }
        req.addParam(
            "category",
            BookViewerUtils.normalizeGenreCodes(cat))
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET under api_grade_info. grade_img_ver is fixed at "v2", and no paging keys
     * are sent.
     */
    @JvmStatic
    fun getGradeInfo(context: Context): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_grade_info",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token"))
        }
        req.addParam("grade_img_ver", "v2")
        req.addParam(
            "ul",
            "ko"
        )
        return req
    }

    /**
     * Config-driven GET under api_inquiry that always asks for page 1 with 25 rows; no argument
     * lets the caller choose another page.
     */
    @JvmStatic
    fun getInquiryList(context: Context): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_inquiry",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("page", Integer.toString(1))
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET under api_item_cash_expire_list. start and end go out unchanged as s_date
     * and e_date. expired is handed to addPagedParam as is_expired, with the number 1 and the name
     * "page".
     */
    @JvmStatic
    fun getCashItemExpireList(
        context: Context,
        start: String,
        end: String,
        expired: String
    ): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_item_cash_expire_list",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("s_date", start)
        req.addParam("e_date", end)
        RequestParams.addPagedParam(
            req,
            "is_expired",
            expired,
            1,
            "page"
        )
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Same parameter layout as getCashItemExpireList; the two differ only in the endpoint key
     * api_item_mana_expire_list.
     */
    @JvmStatic
    fun getManaItemExpireList(
        context: Context,
        start: String,
        end: String,
        expired: String
    ): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_item_mana_expire_list",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("s_date", start)
        req.addParam("e_date", end)
        RequestParams.addPagedParam(
            req,
            "is_expired",
            expired,
            1,
            "page"
        )
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Unlike the expire-list builders, this takes no start date and always sends s_date as an
     * empty value. The expired flag goes under include_expired rather than is_expired, and
     * ticketType is sent as given.
     */
    @JvmStatic
    fun getTicketList(context: Context, end: String, ticketType: String, expired: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_item_ticket_list",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("s_date", "")
        req.addParam("e_date", end)
        req.addParam("ticket_type", ticketType)
        RequestParams.addPagedParam(req, "include_expired", expired, 1, "page")
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven POST whose only parameter of its own is the language. Whether a token is added
     * depends on what applyApiRule returns.
     */
    @JvmStatic
    fun postMemberAttendance(context: Context): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_member_attendance",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET under api_member_basic_info that always sends reload=Y.
     */
    @JvmStatic
    fun getMemberBasicInfo(context: Context): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_member_basic_info",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("reload", "Y")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL GET that adds the common pairs, then the token only if UserManager.hasValidToken
     * passes, then the nickname exactly as passed, with no trimming here.
     */
    @JvmStatic
    fun checkNickname(activity: FragmentActivity, nick: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_member_check_nickname"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam(
            "nickname",
            nick
        )
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET with no parameters of its own. Like checkBookReport, getBestBookList and
     * getLatestBooks, it adds no ul key.
     */
    @JvmStatic
    fun getMemberHaveItem(context: Context): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_member_have_item",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        return req
    }

    /**
     * Fixed-URL POST for signing in. It never adds the stored token, since it sends member_id and
     * passwd exactly as passed, together with the common pairs, the encoded signature and the
     * encoded device info.
     */
    @JvmStatic
    fun logIn(context: Context, id: String, pw: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_member_log_in"))
        // useHttps is set first, and the composed URL is then rewritten as well, so a host
        // configured with plain http still ends up with the https scheme.
        req.useHttps = true
        req.url = req.url.replace("http://", "https://")
        req.addAllParams(buildCommonPairs(context))
        // The app signature goes through StringHelpers.encodeForStorage before it is sent. The device info JSON in "log"
        // goes through the same call inside buildDeviceInfoJson.
        req.addParam(
            "sign",
            StringHelpers.encodeForStorage(AppUtils.getAppSignature(context))
        )
        req.addParam("member_id", id)
        req.addParam("passwd", pw)
        val jdata = buildDeviceInfoJson(context)
        req.addParam("log", jdata)
        return req
    }

    /**
     * Fixed-URL POST for profile edits. newNickChanged is sent verbatim as is_nickname_change, so
     * its format is up to the caller. personaconId is sent even when empty.
     */
    @JvmStatic
    fun modifyMemberProfile(
        activity: BaseActivity, newNick: String, newNickChanged: String,
        personaconId: String, fileName: String, data: ByteArray?
    ): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_member_profile_modify"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("nickname", newNick)
        req.addParam("is_nickname_change", newNickChanged)
        req.addParam("personacon_id", personaconId)
        // A file is attached only when fileName has text, and data may then be null. With an empty
        // fileName, any data passed in is ignored and no file fields are set.
        if (AppUtils.hasText(fileName)) {
            req.fileName = fileName
            req.fileData = data
        }
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET under api_personacon whose only parameter of its own is the language.
     */
    @JvmStatic
    fun getPersonacons(context: Context): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_personacon",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven PUT that sends all push settings in one call. Each of the six string arguments
     * maps to one push key without any checking, so every call carries all six values.
     */
    @JvmStatic
    fun setAllSubscribe(
        context: Context, pushYN: String, notice: String,
        payment: String, pushStop: String, start: String, end: String
    ): HttpRequest {
        val req = HttpRequest()
        req.method = "PUT"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_favorite_all_subscribe_put",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("push_status", pushYN)
        req.addParam("notice_push_status", notice)
        req.addParam("payment_push_status", payment)
        req.addParam("push_stop_status", pushStop)
        req.addParam("push_stop_start_time", start)
        req.addParam("push_stop_end_time", end)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL POST that sends the reply index as idx. It adds the common pairs but never a
     * token, unlike the other fixed-URL POST builders that take an activity.
     */
    @JvmStatic
    fun readInquiryReply(activity: FragmentActivity, id: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_read_inquiry_reply"))
        req.addAllParams(buildCommonPairs(activity))
        req.addParam("idx", id)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET with nine inputs. The string arguments go out as given, in_store is always
     * empty, and offset comes from the caller rather than the fixed 25 used by most builders.
     */
    @JvmStatic
    fun getRecommendBooks(
        context: Context, modelType: String,
        recommendType: String, bookCode: String, finish: String, adult: String,
        chapterCount: String, withCategory: Boolean, offset: String
    ): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_recommend_service",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("model_type", modelType)
        req.addParam("recommend_type", recommendType)
        req.addParam("book_code", bookCode)
        req.addParam("in_store", "")
        req.addParam("finish", finish)
        req.addParam("adult", adult)
        req.addParam("chapter_cnt", chapterCount)
        // Category follows the same rule as in buildCommonParams: it is added only when
        // withCategory is true and the stored category has text, and it passes through
        // normalizeGenreCodes. withCategory=false drops it even when a category is saved.
        if (withCategory && AppUtils.hasText(PrefsHelper.getString(context, "str_user_book_category"))) {
            req.addParam(
                "category", BookViewerUtils.normalizeGenreCodes(
                    PrefsHelper.getString(
                        context,
                        "str_user_book_category"
                    )
                )
            )
        }
        req.addParam("page", Integer.toString(1))
        req.addParam("offset", offset)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL POST that sends the coupon id as rent_id. The token is included only when
     * UserManager reports a valid one.
     */
    @JvmStatic
    fun buildRentCouponRequest(activity: FragmentActivity, rid: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_rent_coupon"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("rent_id", rid)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL GET that sends mem_time as an empty value and orders by redate. cat is sent as
     * given, without normalizeGenreCodes, and is left out when it has no text.
     */
    @JvmStatic
    fun getRentCouponList(activity: FragmentActivity, kind: String, cat: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_rent_coupon_list"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("mem_time", "")
        req.addParam("coupon_list_type"
            , kind)
        req.addParam("orderby", "redate")
        if (AppUtils.hasText(cat)) {
            req.addParam("category", cat)
        }
        req.addParam("page", Integer.toString(1))
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET in which each of the six identifiers is optional. Any argument that
     * AppUtils.isEmpty reports as empty is left out; for example, passing only bc and cid sends
     * just book_code and cid besides a possible token. No ul key is added.
     */
    @JvmStatic
    fun checkBookReport(
        context: Context,
        reportIdx: String,
        penaltyId: String,
        rtype: String,
        bc: String,
        cid: String,
        commentIdx: String
    ): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_book_report_check",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        if (!AppUtils.isEmpty(reportIdx)) {
            req.addParam("report_idx", reportIdx)
        }
        if (!AppUtils.isEmpty(penaltyId)) {
            req.addParam("penalty_id", penaltyId)
        }
        if (!AppUtils.isEmpty(rtype)) {
            req.addParam("report_type", rtype)
        }
        if (!AppUtils.isEmpty(bc)) {
            req.addParam("book_code", bc)
        }
        if (!AppUtils.isEmpty(cid)) {
            req.addParam("cid", cid)
        }
        if (!AppUtils.isEmpty(commentIdx)) {
            req.addParam("comment_idx", commentIdx)
        }
        return req
    }

    /**
     * Config-driven POST that reports the given id as push_id.
     */
    @JvmStatic
    fun sendPushOpen(context: Context, pushId: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_send_push_open",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("push_id", pushId)
        req.addParam("ul", "ko")
        return req
    }

    // Builds a GET request from an http(s) link, copying its query parameters except the return link
    @JvmStatic
    fun buildRequestFromUri(context: Context, uri: Uri): HttpRequest? {
        var req: HttpRequest? = null
        // Only schemes beginning with "http" pass this check, which covers both http and https. A
        // null, empty or other scheme leaves req null and the method returns null, so callers must
        // handle a null request.
        if (AppUtils.hasText(uri.scheme) && uri.scheme!!.startsWith("http")) {
            req = HttpRequest()
            req.method = "GET"
            // The URL is rebuilt from the scheme, host and path alone, so a port, the query string
            // and any fragment are not part of it. The query values are added back below as
            // request parameters instead.
            req.setUrl(
                uri.scheme + "://" + uri.host + uri.path)
            val qnames = uri.queryParameterNames
            if (qnames.size > 0) {
                for (key in qnames) {
                    // The parameter named by R.string.belnovex_api_return_link is not copied into the
                    // request. Every other query parameter is.
                    if (context.resources.getString(R.string.belnovex_api_return_link) != key) {
                        // getQueryParameter returns the decoded first value of a name, so if a
                        // name repeats in the query, only its first value is copied.
                        req.addParam(key, uri.getQueryParameter(key))
                    }
                }
            }
        }
        return req
    }

    /**
     * Config-driven POST that sends the member to block as block_member_id.
     */
    @JvmStatic
    fun blockMember(context: Context, id: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_member_block",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("block_member_id", id)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL GET with just the common pairs and ul. It never adds a token, even for a signed-in
     * user.
     */
    @JvmStatic
    fun getViewerThemeList(activity: FragmentActivity): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_viewer_theme_list"))
        req.addAllParams(buildCommonPairs(activity))
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET that sends an empty mem_time, the book code, and page 1 with 25 rows.
     */
    @JvmStatic
    fun getWriterOtherBooks(context: Context, bookCode: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_writer_other_books",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("mem_time", "")
        req.addParam("book_code", bookCode)
        if (AppUtils.hasText("")) {
            req.addParam("orderby", "")
        }
        req.addParam("page", Integer.toString(1))
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven POST that sends the book code, with vote_items always empty.
     */
    @JvmStatic
    fun postAward(context: Context, code: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_award",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("book_code", code)
        req.addParam("vote_items", "")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven POST that sends the book to block as book_code.
     */
    @JvmStatic
    fun blockBook(context: Context, bookCode: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_book_block",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("book_code", bookCode)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven request under api_book_cid sent as POST. bookCode and sortNo go out as
     * book_code and sortno.
     */
    @JvmStatic
    fun getBookChapterIds(context: Context, bookCode: String, sortNo: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_book_cid",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("book_code", bookCode)
        req.addParam("sortno", sortNo)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET for a single chapter, identified only by cid.
     */
    @JvmStatic
    fun getChapterContents(context: Context, cid: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_book_chapter_contents",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("cid", cid)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL POST under api_book_comment_delete. The BaseActivity is passed straight to
     * buildCommonPairs, so it serves as the Context for every lookup.
     */
    @JvmStatic
    fun deleteBookComment(activity: BaseActivity, commentId: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_comment_delete"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("comment_id", commentId)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Uses the same api_book_comment path as writeBookComment. What marks this request as an edit
     * is the PUT method and the comment_id parameter, not a different endpoint.
     */
    @JvmStatic
    fun modifyBookComment(activity: BaseActivity, commentId: String, comment: String): HttpRequest {
        val req = HttpRequest()
        req.method = "PUT"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_comment"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("comment_id", commentId)
        req.addParam("comment", comment)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET under the api_book_comment key. orderby is handed to addPagedParam with an
     * empty value, the number 1 and the name "page".
     */
    @JvmStatic
    fun getBookComments(context: Context, bookCode: String, cid: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_book_comment",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("book_code", bookCode)
        req.addParam("cid", cid)
        RequestParams.addPagedParam(req, "orderby", "", 1, "page")
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL POST on the api_book_comment path that sends book_code, cid and the comment text
     * as given.
     */
    @JvmStatic
    fun writeBookComment(activity: BaseActivity, bookCode: String, cid: String, comment: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_comment"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("book_code", bookCode)
        req.addParam("cid", cid)
        req.addParam("comment", comment)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET that sends book_code and promotion_code, the latter even when it is empty.
     */
    @JvmStatic
    fun getBookDetailList(context: Context, bookCode: String, promotionCode: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_book_detail_list",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("book_code", bookCode)
        req.addParam("promotion_code", promotionCode)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL POST that sends a single book_code to the favorite-setting path; no on or off flag
     * is sent with it.
     */
    @JvmStatic
    fun setBookFavorite(activity: FragmentActivity, bookCode: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_favorite_setting"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("book_code", bookCode)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL POST that sends a single book_code to api_book_history_delete. The token is
     * included only when it is valid.
     */
    @JvmStatic
    fun deleteBookHistory(activity: FragmentActivity, bookCode: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_history_delete"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("book_code", bookCode)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL GET with an empty mem_time. eventing is sent as given, and orderBy goes to
     * addPagedParam with the number 1 and the name "page".
     */
    @JvmStatic
    fun getBanbanmuBookList(activity: FragmentActivity, eventing: String, orderBy: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_list_banbanmu"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("mem_time", "")
        req.addParam("eventing", eventing)
        RequestParams.addPagedParam(req, "orderby", orderBy, 1, "page")
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET for today's best list across all stores, ordered by cnt_best. The stored
     * category is added whenever it has text, with no flag to turn it off.
     */
    @JvmStatic
    fun getBestBookList(context: Context): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_book_list_best",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("store", "all")
        req.addParam("best", "today")
        if (AppUtils.hasText(PrefsHelper.getString(context, "str_user_book_category"))) {
            req.addParam(
                "category",
                BookViewerUtils.normalizeGenreCodes(PrefsHelper.getString(context, "str_user_book_category"))
            )
        }
        req.addParam("orderby", "cnt_best")
        // Here offset itself is the key handed to addPagedParam, with the value "25", instead of
        // being added on its own line. No ul key follows.
        RequestParams.addPagedParam(req, "offset", "25", 1, "page")
        return req
    }

    /**
     * Fixed-URL GET in which store is the key passed to addPagedParam with the number 1, followed
     * by 25 rows and language ko.
     */
    @JvmStatic
    fun getBuyBookList(activity: FragmentActivity, store: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_list_buy"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        RequestParams.addPagedParam(req, "store", store, 1, "page")
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL GET that requires an ActivityBookList specifically. It sends store, the stored
     * category when it has text, and page 1 with 25 rows.
     */
    @JvmStatic
    fun createContestRequest(activity: ActivityBookList, store: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_list_contest"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("store", store)
        if (AppUtils.hasText(PrefsHelper.getString(activity, "str_user_book_category"))) {
            req.addParam(
                "category",
                BookViewerUtils.normalizeGenreCodes(PrefsHelper.getString(activity, "str_user_book_category"))
            )
        }
        req.addParam("page", Integer.toString(1))
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET for the favorite list. mem_time is "0" once MainMenuConfig has loaded and
     * empty before that, whereas buildCommonParams omits the key instead. class is always sent
     * empty, and the order is bookdate.
     */
    @JvmStatic
    fun getFavoriteBookList(context: Context, store: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_book_list_favorite",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        if (MainMenuConfig.INSTANCE.loaded) {
            req.addParam("mem_time", "0")
        } else {
            req.addParam("mem_time", "")
        }
        req.addParam("store", store)
        req.addParam("class", "")
        RequestParams.addPagedParam(req, "orderby", "bookdate", 1, "page")
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL GET ordered by redate with an empty mem_time. The stored category is added
     * whenever it has text, with no flag to turn it off.
     */
    @JvmStatic
    fun getBookList(activity: FragmentActivity, store: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_list"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("mem_time", "")
        req.addParam("store", store)
        req.addParam("orderby", "redate")
        if (AppUtils.hasText(PrefsHelper.getString(activity, "str_user_book_category"))) {
            req.addParam(
                "category",
                BookViewerUtils.normalizeGenreCodes(PrefsHelper.getString(activity, "str_user_book_category"))
            )
        }
        req.addParam("page", Integer.toString(1))
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET ordered by redate through addPagedParam. The category is added after the
     * paging call when one is stored, and no ul key is sent.
     */
    @JvmStatic
    fun getLatestBooks(context: Context, store: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_latest_book",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("store", store)
        RequestParams.addPagedParam(req, "orderby", "redate", 1, "page")
        if (AppUtils.hasText(PrefsHelper.getString(context, "str_user_book_category"))) {
            req.addParam(
                "category",
                BookViewerUtils.normalizeGenreCodes(PrefsHelper.getString(context, "str_user_book_category"))
            )
        }
        req.addParam("offset", "25")
        return req
    }

    /**
     * Fixed-URL POST that records a bookmark as the pair book_code and cid.
     */
    @JvmStatic
    fun postBookMark(activity: FragmentActivity, bookCode: String, cid: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_mark"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        req.addParam("book_code", bookCode)
        req.addParam("cid", cid)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL GET that takes a plain Context. It adds the common pairs but never a token, and
     * the caller supplies offset. chkFinish goes to addPagedParam with the number 1 and the name
     * "page".
     */
    @JvmStatic
    fun getBookPollList(context: Context, bookCode: String, chkFinish: String, offset: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_poll_list"))
        req.addAllParams(buildCommonPairs(context))
        req.addParam("book_code", bookCode)
        RequestParams.addPagedParam(req, "chkfinish", chkFinish, 1, "page")
        req.addParam("offset", offset)
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Fixed-URL POST that reuses the paging helper with a different number and name. For example,
     * coupon=3 hands bookCode to addPagedParam under book_code with 3 and "coupon", where other
     * callers pass 1 and "page".
     */
    @JvmStatic
    fun supportBook(activity: BaseActivity, coupon: Int, bookCode: String): HttpRequest {
        val req = HttpRequest()
        req.method = "POST"
        req.setUrl(
            ServerConfig.getString("api_host") + ServerConfig.getString("api_book_support_type_support"))
        req.addAllParams(buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            req.addParam(
                "token",
                PrefsHelper.getString(activity, "str_user_token")
            )
        }
        RequestParams.addPagedParam(req, "book_code", bookCode, coupon, "coupon")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET in which the criticism id goes to addPagedParam as criticism_id with the
     * number 1 and the name "page", followed by 25 rows.
     */
    @JvmStatic
    fun getCriticismComments(context: Context, criticismId: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_criticism_comment_list",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        RequestParams.addPagedParam(req, "criticism_id", criticismId, 1, "page")
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }

    /**
     * Config-driven GET for a book's criticism list. As in getBookComments, orderby is handed to
     * addPagedParam with an empty value.
     */
    @JvmStatic
    fun getCriticismList(context: Context, bookCode: String): HttpRequest {
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(
                ServerConfig.INSTANCE,
                "api_criticism_list",
                ServerConfig.getString("api_host"),
                req,
                context,
                context
            )
        ) {
            req.addParam(
                "token",
                PrefsHelper.getString(context, "str_user_token")
            )
        }
        req.addParam("book_code", bookCode)
        RequestParams.addPagedParam(req, "orderby", "", 1, "page")
        req.addParam("offset", "25")
        req.addParam("ul", "ko")
        return req
    }
}
