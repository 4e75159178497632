package app.common

import android.view.View
import app.booklist2.InfoMemberFragment

/**
 * Click listener of the member-info screen; index 7 is the withdrawal link, which opens the
 * withdrawal page through startSecession.
 */
class IndexedClickListener(val target: Any, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            7 -> (target as InfoMemberFragment).startSecession()
        }
    }
}
