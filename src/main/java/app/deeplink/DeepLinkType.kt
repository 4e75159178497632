package app.deeplink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.belnovex.mobile.hybrid.HybridActivity

/**
 * Link types of the app's data scheme (joaralink://<type>?...). A link is named by its upper-cased
 * authority, so valueOf throws IllegalArgumentException for an unknown type. Every type is opened
 * by the web front end: the link goes to HybridActivity as its "joaralink" extra, which passes it
 * to the page through the register_push_data bridge.
 */
enum class DeepLinkType {
    AUTOLOGIN,
    BOOK,
    CERTIFICATION,
    FAQ,
    IURL,
    LIST,
    LOGIN,
    OPENPAGECLOSE,
    RECOMMENDSERVICE,
    SEARCH,
    SIGNUP,
    VIEWER;

    /**
     * closeCaller finishes the calling activity (a web view page, or the link entry screen) once
     * the link has been handed over.
     */
    fun open(context: Context, uri: Uri, closeCaller: Boolean) {
        val intent = Intent(context, HybridActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("joaralink", uri.toString())
        }
        context.startActivity(intent)
        if (closeCaller && context is Activity && context !is HybridActivity) {
            context.finish()
        }
    }

    fun handle(context: Context, uri: Uri, closeCaller: Boolean) = open(context, uri, closeCaller)

    fun openLink(context: Context, uri: Uri, closeCaller: Boolean) = open(context, uri, closeCaller)
}
