package app.reader.listeners

import android.view.View

/**
 * Kind 0 ignores clicks. Every other kind dismisses the PopupDialog held in the view's tag, so that
 * tag must be set.
 */
class ActionClickListener(
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // This kind does nothing on click
            0 -> {
            }

            1 -> {
                val view = v.getTag() as app.popup.PopupDialog
                view.dismiss()
            }

            // FragmentMainBookDetailList's purchase dialog
            2 -> (v.getTag() as app.popup.PopupDialog).dismiss()

            3 -> {
                (v.getTag() as app.popup.PopupDialog).dismiss()
            }

            4 -> {
                (v.getTag() as app.popup.PopupDialog).dismiss()
            }

            else -> {
                (v.getTag() as app.popup.PopupDialog).dismiss()
            }
        }
    }
}
