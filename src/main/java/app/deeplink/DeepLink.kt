package app.deeplink

import android.app.Activity
import android.net.Uri

/**
 * A link of the app's data scheme (joaralink://<type>?...) to be opened from [activity]. [type]
 * is the upper-cased authority, the name of its DeepLinkType.
 */
class DeepLink(val activity: Activity?, val link: Uri) {

    val type: String = link.authority?.uppercase() ?: ""

    /**
     * True for a joaralink link that names a type and has an activity to open it from.
     */
    val isValid: Boolean
        get() = activity != null && link.scheme == "joaralink" && type.isNotEmpty()
}
