package androidx.core.widget

import android.view.View
import app.ui.binding.ContentLayoutBinding
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

/**
 * Posted actions merged under one class by the minified build; kind picks what target is.
 */
class b_2(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            6 -> {
                // The content below the SMS check is shown.
                (target as ContentLayoutBinding).layoutContent.visibility = View.VISIBLE
            }
            7 -> {
                // A good answer from the server: the progress dialog goes and the follow-up runs.
                BelnovexProgressDialog.hideDialog()
                @Suppress("UNCHECKED_CAST")
                (target as () -> Unit).invoke()
            }
        }
    }
}
