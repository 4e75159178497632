package app.reader

import android.graphics.Color

/**
 * The colour the reader's page label gives the number of the page being picked.
 */
object AutoScrollCheckListener {
    @JvmField
    val highlightColor: Int = Color.parseColor("#4386DC")
}
