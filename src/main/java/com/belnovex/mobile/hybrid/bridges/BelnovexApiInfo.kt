/*
 * Takes the app-info payload handed to this bridge and spreads it over local state: ad-matching
 * rules go to AdManager, payment events get the raw string, and most other fields go one by one
 * into preferences through PrefsHelper. The string is parsed once into json, and every later step
 * reads from that object. Step order matters where one step clears keys that another writes, as in
 * the sub-banner block, or where a reload follows a write, as with the main menu. Some sections
 * overwrite keys with empty or -1 values when data is missing, while others leave old values in
 * place.
 */
package com.belnovex.mobile.hybrid.bridges

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.prefs.MainMenuConfig
import app.prefs.PrefsHelper
import app.util.AdConfig
import app.util.AdManager
import app.util.AppUtils
import com.belnovex.mobile.ddd.domain.entity.JEPaymentEvent
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import java.util.Locale
import app.util.StringHelpers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

//# MARK: 시스템 정보
class BelnovexApiInfo(override var manager:BridgeManager) : Bridge() {
    override fun run(c1: Class<*>?): Bridge.ResultType {
        super.run(c1)

        val activity: AppCompatActivity = manager.activity

        // Parsing sits outside any try block, so jsonString must be a JSON object text; anything
        // else, including a null string parsed as empty text, throws out of run before any
        // preference is written.
        val json =  JSONObject(jsonString ?: "")
        // This runs only after the parse above succeeded, and it receives the raw string rather
        // than the parsed object.
        JEPaymentEvent.getInstance().initialize(manager.context, jsonString)

        try {
            // getJSONArray throws when adConfigs is missing or not an array, and getString below
            // throws on any missing key; either way control lands in the catch, so one bad entry
            // drops the whole list.
            val arr = json.getJSONArray("adConfigs")
            val list = arr.let { a ->
                buildList(a.length()) {
                    for (i in 0 until a.length()) {
                        val o = a.getJSONObject(i)
                        // All five fields are lowercased with Locale.ROOT so the result does not
                        // depend on the device language; under a Turkish locale, for example, "I"
                        // would otherwise become a dotless i.
                        add(
                            AdConfig(
                                host = o.getString("host").lowercase(Locale.ROOT),
                                hostMatchType = o.getString("host_match_type").lowercase(Locale.ROOT),
                                path = o.getString("path").lowercase(Locale.ROOT),
                                pathMatchType = o.getString("path_match_type").lowercase(Locale.ROOT),
                                queryClickParam = o.getString("query_click_param").lowercase(
                                    Locale.ROOT)
                            )
                        )
                    }
                }
            }
            
            // The list is assigned only once it is fully built, so after a parse failure AdManager
            // keeps its previous configs.
            AdManager.adConfigs = list

            Log.d("Ads", "광고 설정 업데이트 완료: " +
                    "${AdManager.adConfigs.size}개 설정")

            // 각 설정 정보를 개별적으로 로깅
            for (config in AdManager.adConfigs) {
                Log.d(
                    "Ads", "설정: host=${config.host}" +
                            "(${config.hostMatchType}), path=${config.path}" +
                            "(${config.pathMatchType}), param=${config.queryClickParam}"
                )
            }
        } catch (e: Exception) {
            Log.e("Ads", "광고 설정 JSON 파싱 실패", e)
        }

        // System/Forced Update
        PrefsHelper.putString(activity, "str_app_info_version", AppUtils.optStringSafe("version", json))
        PrefsHelper.putString(activity, "str_app_info_home_version", AppUtils.optStringSafe("home_ver", json))
        PrefsHelper.putString(activity, "str_app_info_version_update_notice", AppUtils.optStringSafe("update_message", json))
        PrefsHelper.putBoolean(activity, "bool_app_info_forced_update", AppUtils.optBooleanSafe("forced_update", json))

        // Banner/Menu types
        var jsonEntry: JSONArray = AppUtils.optJsonArraySafe("banner", json)
        // An array with no entries is stored as an empty string rather than "[]". The same pattern
        // is used for event_menu, contest_menu and the other array keys below.
        if (jsonEntry.length() > 0) PrefsHelper.putString(activity, "str_app_info_banner", jsonEntry.toString())
        else PrefsHelper.putString(activity, "str_app_info_banner", "")

        jsonEntry = AppUtils.optJsonArraySafe("event_menu", json)
        if (jsonEntry.length() > 0) PrefsHelper.putString(activity, "str_app_info_event_menu", jsonEntry.toString())
        else PrefsHelper.putString(activity, "str_app_info_event_menu", "")

        jsonEntry = AppUtils.optJsonArraySafe("contest_menu", json)
        if (jsonEntry.length() > 0) PrefsHelper.putString(activity, "str_app_info_contest_menu", jsonEntry.toString())
        else PrefsHelper.putString(activity, "str_app_info_contest_menu", "")

        jsonEntry = AppUtils.optJsonArraySafe("hot_keyword", json)
        if (jsonEntry.length() > 0) {
            try {
                // Only the first keyword is kept; if reading it throws, the key keeps whatever
                // value it held before.
                PrefsHelper.putString(activity, "str_app_info_hot_keyword", jsonEntry.getString(0))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            PrefsHelper.putString(activity, "str_app_info_hot_keyword", "")
        }

        // Top icon data
        var jsonObject = AppUtils.optJsonObjectSafe("top_icon_data", json)
        PrefsHelper.putString(activity, "str_app_info_main_top_icon_data_title", AppUtils.optStringSafe("title", jsonObject))
        PrefsHelper.putString(activity, "str_app_info_main_top_icon_data_image", AppUtils.optStringSafe("image", jsonObject))
        PrefsHelper.putString(activity, "str_app_info_main_top_icon_data_link", AppUtils.optStringSafe("link", jsonObject))

        // Misc
        if (AppUtils.isNotEmpty(AppUtils.optStringSafe("server_date", json))) {
            // This is written only when non-empty, so a previously stored server_date survives a
            // response that lacks it.
            PrefsHelper.putString(activity, "bool_app_info_server_date", AppUtils.optStringSafe("server_date", json))
        }
        PrefsHelper.putString(activity, "str_app_info_inspect_url", AppUtils.optStringSafe("inspect_url", json))
        PrefsHelper.putString(activity, "str_app_info_mobile_web_link", AppUtils.optStringSafe("mobile_web", json))
        PrefsHelper.putString(activity, "sp_key_app_info_award", AppUtils.optStringSafe("award", json))
        PrefsHelper.putString(activity, "sp_key_app_info_book_detail_vote", AppUtils.optStringSafe("book_vote", json))
        PrefsHelper.putString(activity, "str_coupon_rent_enabled", AppUtils.optStringSafe("coupon_rent_enabled", json))

        // Main menu
        jsonEntry = AppUtils.optJsonArraySafe("main_menu", json)
        if (jsonEntry.length() > 0) {
            // Unlike the other keys, the menu array passes through StringHelpers.encodeForStorage
            // and is written with the editor directly.
            val edit = PrefsHelper.getEditor(activity)
            try {
                edit!!.putString("jsonarray_app_info_main_menu", StringHelpers.encodeForStorage(jsonEntry.toString()))
                edit!!.commit()
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            }
            // loadMenu runs after the commit attempt, even when that attempt threw. When main_menu
            // has no entries, neither the stored menu nor the loaded one is touched.
            MainMenuConfig.INSTANCE.loadMenu(activity)
        }

        // Show type / lists
        var jsonObj = AppUtils.optJsonObjectSafe("show_main_type", json)
        // Login and logout types are written only when the object has fields; otherwise the
        // previous values stay.
        if (jsonObj.length() > 0) {
            PrefsHelper.putString(activity, "str_app_info_show_main_type_login", AppUtils.optStringSafe("login", jsonObj))
            PrefsHelper.putString(activity, "str_app_info_show_main_type_logout", AppUtils.optStringSafe("logout", jsonObj))
        }

        jsonObj = AppUtils.optJsonObjectSafe("show_cpi_list_type", json)
        if (jsonObj.length() > 0) {
            // PrefsHelper.putInt takes the value before the key, the reverse of putString.
            PrefsHelper.putInt(activity, AppUtils.optIntSafe("cpi_list_type", jsonObj), "str_app_info_cpi_list_type")
        } else {
            // An object with no fields stores -1 instead of keeping the old value.
            PrefsHelper.putInt(activity, -1, "str_app_info_cpi_list_type")
        }

        jsonObj = AppUtils.optJsonObjectSafe("heart_data", json)
        // These keys are written only when heart_data has fields, and without the str_app_info_
        // prefix; otherwise the old values stay.
        if (jsonObj.length() > 0) {
            PrefsHelper.putString(activity, "api_url", AppUtils.optStringSafe("api_url", jsonObj))
            PrefsHelper.putString(activity, "icon_img_url_on", AppUtils.optStringSafe("icon_img_url_on", jsonObj))
            PrefsHelper.putString(activity, "icon_img_url_off", AppUtils.optStringSafe("icon_img_url_off", jsonObj))
            PrefsHelper.putString(activity, "heart_message_on", AppUtils.optStringSafe("heart_message_on", jsonObj))
            PrefsHelper.putString(activity, "heart_message_off", AppUtils.optStringSafe("heart_message_off", jsonObj))
        }

        jsonObj = AppUtils.optJsonObjectSafe("sns_share_data", json)
        if (jsonObj.length() > 0) PrefsHelper.putString(activity, "str_app_info_sns_share_data", jsonObj.toString())
        else PrefsHelper.putString(activity, "str_app_info_sns_share_data", "")

        // Sub banner (complex flow)
        PrefsHelper.putInt(activity, -1, "int_app_info_sub_banner_do_not_open_time")
        // The limit time was reset to -1 just above. Here every banner named in the stored key
        // list is cleared, along with its do-not-open entry and the list itself, and this must
        // happen before the writes below or it would wipe the new data.
        val subBannerKeyJSONArray = PrefsHelper.getJsonObject(activity, "jsonarray_app_info_sub_banner_key_list")
        if (subBannerKeyJSONArray.length() > 0) {
            // The stored key list is a JSON object whose keys are the banner names, so its keys
            // are iterated rather than array items.
            val tempKeyIdte = subBannerKeyJSONArray.keys()
            while (tempKeyIdte.hasNext()) {
                val key = tempKeyIdte.next()
                PrefsHelper.clear(activity, "jsonobject_app_info_sub_banner_prefix_" + key)
                PrefsHelper.clear(activity, "jsonobject_app_info_sub_banner_do_not_open_prefix_" + key)
            }
            PrefsHelper.clear(activity, "jsonarray_app_info_sub_banner_key_list")
        }

        jsonObj = AppUtils.optJsonObjectSafe("sub_banner", json)
        if (jsonObj.length() > 0) {
            val subBannerIdte = jsonObj.keys()
            while (subBannerIdte.hasNext()) {
                val sbKey = subBannerIdte.next()
                // For example, {"set_limit_time":24,"a":{...}} stores 24 as the limit time, puts
                // the object under jsonobject_app_info_sub_banner_prefix_a, and adds a→a to the
                // key list. A later response without sub_banner leaves the limit at -1 and clears
                // both a entries.
                if ("set_limit_time" == sbKey) {
                    PrefsHelper.putInt(activity, AppUtils.optIntSafe(sbKey, jsonObj), "int_app_info_sub_banner_do_not_open_time")
                } else {
                    PrefsHelper.putJsonObject(activity, "jsonobject_app_info_sub_banner_prefix_" + sbKey, AppUtils.optJsonObjectSafe(sbKey, jsonObj))
                    PrefsHelper.putJsonValue(activity, "jsonarray_app_info_sub_banner_key_list", sbKey, sbKey)
                }
            }
        }

        PrefsHelper.putString(activity, "str_app_info_is_package_menu", AppUtils.optStringSafe("is_package_menu", json))
        PrefsHelper.putInt(activity, AppUtils.optIntSafe("admob_reward_limit", json), "int_app_info_admob_reward_limit")

        jsonObj = AppUtils.optJsonObjectSafe("show_viewer_recommend", json)
        // Unlike heart_data, an object with no fields removes both viewer keys instead of keeping
        // their old values.
        if (jsonObj.length() > 0) {
            PrefsHelper.putString(activity, "str_app_info_show_viewer_recommend", AppUtils.optStringSafe("is_open", jsonObj))
            jsonEntry = AppUtils.optJsonArraySafe("top_banner_data", jsonObj)
            if (jsonEntry.length() > 0) PrefsHelper.putString(activity, "str_app_info_viewer_top_banner", jsonEntry.toString())
            else PrefsHelper.putString(activity, "str_app_info_viewer_top_banner", "")
        } else {
            PrefsHelper.remove(activity, "str_app_info_show_viewer_recommend")
            PrefsHelper.remove(activity, "str_app_info_viewer_top_banner")
        }

        PrefsHelper.putString(activity, "market_type", AppUtils.optStringSafe("market_type", json))

        // Done is returned whichever sections were present or skipped.
        return ResultType.Done
    }
}
