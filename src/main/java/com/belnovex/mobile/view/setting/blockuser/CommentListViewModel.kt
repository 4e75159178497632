package com.belnovex.mobile.view.setting.blockuser

import android.content.Context
import app.auth.ApiRequestHelper
import app.net.HttpRequest
import app.net.ImageLoader
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.RequestCounter
import app.ui.handlers.ReceivingAllowResultListener

/**
 * Presenter of the block-user screen: loads the blocked members page by page (api_member_block_list);
 * ReceivingAllowResultListener (type 1) hands each page to the view. An empty page ends the paging.
 */
class CommentListViewModel(val view: HttpServer) {
    var isLoading = false
    var page = 0
    var isLastPage = false

    fun load(context: Context, netManager: ImageLoader) {
        if (isLoading || isLastPage) return
        isLoading = true
        val req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.applyApiRule(ServerConfig.INSTANCE, "api_member_block_list", ServerConfig.getString("api_host"), req, context, context)) {
            req.addParam("token", PrefsHelper.getString(context, "str_user_token"))
        }
        req.addParam("page", (page + 1).toString())
        req.addParam("ul", "ko")
        netManager.enqueue(RequestCounter.INSTANCE.getNumber() + 4000000, req, ReceivingAllowResultListener(this, 1), true)
    }
}
