/*
 * Bundles three callbacks in one object, and each one casts the same fragment reference to a
 * different type. An instance therefore works only for the callback that matches what it was
 * given. Window insets become left, top and right margins on a FolioAppBarLayout, execute
 * delegates to WorkTask.perform, and item clicks go to the offline ebook fragment.
 */
package app.ui

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.adapter.OnItemClickListener
import app.sync.SyncGuard
import app.work.WorkTask
import com.gallelio.ui.view.FolioAppBarLayout
import com.belnovex.mobile.ebook.FragmentEbookOffline

class AppBarInsetsListener(val fragment: Any) : OnApplyWindowInsetsListener, SyncGuard.Block,
    OnItemClickListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        with(fragment as FolioAppBarLayout) {
            Log.e("FolioAppBarLayout", "-> onApplyWindowInsets")
            systemInsets =
                Rect(
                    insets.systemWindowInsetLeft,
                    insets.systemWindowInsetTop,
                    insets.systemWindowInsetRight,
                    insets.systemWindowInsetBottom
                )
            bottomInset = insets.systemWindowInsetBottom
            val systemWindowInsetLeft = insets.systemWindowInsetLeft
            val systemWindowInsetTop = insets.systemWindowInsetTop
            val systemWindowInsetRight = insets.systemWindowInsetRight
            // Left, top and right insets become margins. The bottom inset is only kept in bottomInset.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.leftMargin = systemWindowInsetLeft
            params.topMargin = systemWindowInsetTop
            params.rightMargin = systemWindowInsetRight
            // Assigning the params back makes the new margins take effect and requests a new
            // layout.
            layoutParams = params
        }
        // The insets are returned unconsumed, so views below this one still receive them.
        return insets
    }

    override fun execute(): Any? {
        return (fragment as WorkTask).perform()
    }

    /**
     * A null view throws here, because it is forced non-null before it is passed on.
     */
    override fun onItemClick(position: Int, view: View?) {
        (fragment as FragmentEbookOffline).onOfflineItemClick(position, view!!)
    }
}
