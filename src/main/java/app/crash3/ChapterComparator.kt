/*
 * Orders values by mode. Mode 0 compares them as CrashReport through compareWith, and any other
 * mode passes them as ItemBookChapterInfo to ActivityBookDetailPurchase.N.
 */
package app.crash3

import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchase
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import crashreport.CrashReport

class ChapterComparator(val mode: Int) : Comparator<Any?> {
    @Override
    override fun compare(a: Any?, b: Any?): Int {
        // Each mode casts both values to its own type, so a value of another type throws
        // ClassCastException while sorting.
        return when (mode) {
            0 -> (a as CrashReport).compareWith(b as CrashReport)
            else -> ActivityBookDetailPurchase.N(a as ItemBookChapterInfo?, b as ItemBookChapterInfo?)
        }
    }
}
