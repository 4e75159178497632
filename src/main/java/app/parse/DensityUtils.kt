/*
 * Converts dp to pixels using the system display density.
 */
package app.parse

import android.content.res.Resources

// Top-level utility
object DensityUtils {
fun dpToPx(dp: Float): Float =
    dp * Resources.getSystem().displayMetrics.density
}
