/*
 * When invoked, hands the callback the status "FAILED" with an empty styled text.
 */
package app.inapp

import android.text.SpannableStringBuilder

class FailedStatusAction(private val callback: (String, SpannableStringBuilder) -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke("FAILED", SpannableStringBuilder(""))
    }
}
