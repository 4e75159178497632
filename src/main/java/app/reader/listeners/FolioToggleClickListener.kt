/*
 * Toggles the reader menu on every click; the type value is accepted, but each value, including
 * TYPE_TOGGLE_MENU, calls toggleMenu.
 */
package app.reader.listeners

import android.view.View
import com.gallelio.ui.activity.FolioActivity

class FolioToggleClickListener(
    private val activity: FolioActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            TYPE_TOGGLE_MENU -> { activity.toggleMenu() }
            else             -> { activity.toggleMenu() }
        }
    }

    companion object {
        const val TYPE_TOGGLE_MENU = 0
    }
}
