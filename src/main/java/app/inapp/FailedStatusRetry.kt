/*
 * Invoking it has the same effect as FailedStatusAction: "FAILED" plus empty text.
 */
package app.inapp

import android.text.SpannableStringBuilder

class FailedStatusRetry (private val callback: (String, SpannableStringBuilder) -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke("FAILED", SpannableStringBuilder(""))
    }
}
