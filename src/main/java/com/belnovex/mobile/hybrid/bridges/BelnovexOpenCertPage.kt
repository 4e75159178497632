/*
 * Opens the identity-verification page in the in-app web view through a login bridge URL. The URLs
 * nest three levels deep: a return link that carries a fixed completion message, then the
 * verification page with the device and that return link, then the bridge page with the stored
 * user token and the verification URL.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent
import app.model.Credentials
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.AppUtils
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import java.net.URLEncoder

class BelnovexOpenCertPage(manager: BridgeManager) : Bridge() {

    override var manager = manager

    override fun run(c: Class<*>?) : ResultType {

        super.run(c)

        // The message is URL-encoded here because it goes in as a query value of a link that is
        // itself passed along as a parameter to the next URL.
        val returnQuery = "joaralink://autologin?webview_close=true&login_message=" + URLEncoder.encode("본인인증이 완료되었습니다.", "UTF-8")
        val returnValue  = arrayOf(Credentials("device", "AOS"),
                Credentials("return_uri", returnQuery))

        val certUri = AppUtils.replaceQueryParams(ServerConfig.getString("auth_belnovex_site_self_certification_update"), returnValue)

        val params = arrayOf(Credentials("t", PrefsHelper.getString(manager.context, "str_user_token")),
                Credentials("url", certUri))

        val url = AppUtils.replaceQueryParams(ServerConfig.getString("auth_belnovex_site_bridge"), params)

        val intent = Intent(manager.context, ActivityWebView::class.java)
        intent.putExtra("title", manager.context.resources.getString(R.string.belnovex_title_certification))
        intent.putExtra("url", url)
        manager.activity.startActivity(intent)

        return ResultType.Done
    }
}
