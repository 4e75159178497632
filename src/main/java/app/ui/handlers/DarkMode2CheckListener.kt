/*
 * Requests dark mode 2 from the bridge when the button becomes checked; unchecking sends nothing,
 * so only a newly checked choice is reported.
 */
package app.ui.handlers

import android.widget.CompoundButton
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterDarkMode

/** DarkMode2CheckListener — ダークモード 2 を選択 */
class DarkMode2CheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            BelnovexRegisterDarkMode.changeDarkMode(2)
        }
    }
}
