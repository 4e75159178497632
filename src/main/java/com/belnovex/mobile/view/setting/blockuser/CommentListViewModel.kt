package com.belnovex.mobile.view.setting.blockuser

import android.content.Context
import app.auth.ApiRequestHelper
import app.comment.CommentItem
import app.net.HttpRequest
import app.net.HttpResponse2
import app.net.ImageLoader
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.AppUtils
import app.util.RequestCounter
import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter of the block-user screen: loads the blocked members page by page (api_member_block_list)
 * and hands each page to the view. An empty page ends the paging.
 */
class CommentListViewModel(val view: HttpServer) : ResponseListener {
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
        netManager.enqueue(RequestCounter.INSTANCE.getNumber() + 4000000, req, this, true)
    }

    override fun OnNetDataComplete(apiResponse: HttpResponse2) {
        isLoading = false
        if (!ResponseHandler2.handleResponse(apiResponse, true, true)) return
        try {
            val data = AppUtils.getJsonArray("data", JSONObject(apiResponse.body))
            val list = ArrayList<CommentItem>()
            for (i in 0 until data.length()) {
                val item = data.getJSONObject(i)
                list.add(CommentItem(item.optString("member_id"), item.optString("nickname"), item.optString("block_date")))
            }
            page++
            if (list.isEmpty()) isLastPage = true
            view.addUsers(list)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
