/*
 * Offers share actions for one post URL: copying it, opening a Facebook or Twitter share page in
 * the in-app web view, or handing it to the system share chooser. Each action needs a valid login
 * token and returns silently without one, and a null context throws at that check.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import app.auth2.UserManager
import com.belnovex.mobile.ActivityWebView
import java.net.URLEncoder

class SNShareUrl(private val postUrl: String, private val context: Context?) {

    private fun setClipBoardLink(link: String) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("examplepost", link)
        clipboard.setPrimaryClip(clip)
        BelnovexToast.showToast(context, "복사 되었습니다.")
    }

    private fun shareSNS(url: String) {
        if (!UserManager.hasValidToken(context!!)) return
        val intent = Intent(context, ActivityWebView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("title", "포스트를 공유하세요")
        intent.putExtra("url", url)
        context?.startActivity(intent)
    }

    fun shareFacebook() {
        // The post URL is appended as is, while shareTwitter URL-encodes it as the text parameter.
        val url = "http://m.facebook.com/sharer.php?u=" + postUrl
        shareSNS(url)
    }

    fun shareLinkCopy() {
        if (!UserManager.hasValidToken(context!!)) return
        setClipBoardLink(postUrl)
    }

    fun shareTwitter() {
        val url = String.format("http://twitter.com/intent/tweet?text=%s", URLEncoder.encode(postUrl, "utf-8"))
        shareSNS(url)
    }

    // for External Apps
    fun shareOther() {
        if (!UserManager.hasValidToken(context!!)) return
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.setType("text/plain")
        sendIntent.putExtra(Intent.EXTRA_TEXT, postUrl)

        val shareIntent = Intent.createChooser(sendIntent, "POST 공유하기")
        // Any exception from starting the chooser is shown as a toast instead of propagating.
        try {
            context?.startActivity(shareIntent)
        } catch (e: Exception) {
            BelnovexToast.showToast(context, "실행 가능한 수단이 없습니다.")
        }
    }
}
