/*
 * Small text helpers that color part of a spannable and convert dp to pixels using the system
 * display density.
 */
package app.text

import android.content.res.Resources
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import java.util.Hashtable

object TextHighlighter {

    @JvmField
    val TAG: String = TextHighlighter::class.java.simpleName
    private val hashtable = Hashtable<String, SpannableString>()

    fun highlightText(spannableStringBuilder: SpannableStringBuilder, str: String) {
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#4386DC"))
        // Only the first occurrence of str is colored; if str is absent, indexOf gives -1 and
        // setSpan rejects the range.
        spannableStringBuilder.setSpan(foregroundColorSpan, spannableStringBuilder.indexOf(str), spannableStringBuilder.indexOf(str) + str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun dpToPx(f: Float): Float {
        // Example: 16 dp at a density of 2.0 gives 32 px.
        return f * Resources.getSystem().displayMetrics.density
    }
}
