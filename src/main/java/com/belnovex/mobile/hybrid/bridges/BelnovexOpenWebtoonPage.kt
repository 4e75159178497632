/*
 * Opens a link from the web page in an external browser through an ACTION_VIEW intent. When the
 * user has a valid token and the link is a site URL, the login endpoint path is appended to the
 * link itself, with the original link (URL-encoded) and the stored user token as query values;
 * otherwise the link opens unchanged.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent
import android.net.Uri

import app.auth2.UserManager
import app.prefs.PrefsHelper
import app.util.AppUtils

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInOpenWebtoonPage

import java.net.URLEncoder

class BelnovexOpenWebtoonPage(manager: BridgeManager): Bridge() {
    override var manager: BridgeManager = manager

    override fun run(c: Class<*>?): ResultType {
        super.run(MInOpenWebtoonPage::class.java)

        val obj = inputObject
        if (obj !is MInOpenWebtoonPage) return ResultType.Done

        val activity = manager.activity

        var url = obj.link
        if (UserManager.hasValidToken(activity) && AppUtils.isSiteUrl(obj.link)) {
            if (url.last() == '/') {
                url = url.substring(0, url.length - 1)
            }
            url += "/v1/bridge/login_bridge.joa?linkurl="
            // The untrimmed obj.link is what gets encoded, so the trailing slash survives inside
            // linkurl.
            url += URLEncoder.encode(obj.link, "UTF-8")
            url += "&token="
            url += PrefsHelper.getString(activity, "str_user_token")
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse(url)
        manager.activity.startActivity(intent)
        return ResultType.Done
    }
}
