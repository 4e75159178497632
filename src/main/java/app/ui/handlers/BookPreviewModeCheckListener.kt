/*
 * Forwards every checked-state change of a compound button to the preview-mode bridge, passing the
 * new checked value unchanged.
 */
package app.ui.handlers

import android.widget.CompoundButton
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterBookPreviewMode

/** BookPreviewModeCheckListener — プレビューモードの切り替え */
class BookPreviewModeCheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        BelnovexRegisterBookPreviewMode.changePreviewMode(isChecked)
    }
}
