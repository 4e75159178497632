/*
 * Requests dark mode 1 from the bridge when the button becomes checked; unchecking sends nothing,
 * so only a newly checked choice is reported.
 */
package app.ui.handlers

import android.widget.CompoundButton
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterDarkMode

/** DarkMode1CheckListener — ダークモード 1 を選択 */
class DarkMode1CheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            BelnovexRegisterDarkMode.changeDarkMode(1)
        }
    }
}
