/*
 * Enables the binding's action button only while the watched checkbox is checked and disables it
 * when unchecked. Each change is logged, and the listener applies only to the view it is
 * registered on.
 */
package app.itemshop

import android.util.Log
import android.widget.CompoundButton
import app.ui.binding.SearchPageBinding
import com.belnovex.mobile.itemShop.TicketItemShopFragment

class AgreementCheckListener(private val binding: SearchPageBinding) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        TicketItemShopFragment.Companion

        with(binding) {
            val button = actionButton
            // The new state comes from isChecked, not from buttonView, so a null buttonView is
            // harmless.
            if (isChecked) {
                Log.d("CheckBox", "체크박스가 체크되었습니다")
                button.setEnabled(true)
            } else {
                Log.d("CheckBox", "체크박스가 체크 해제되었습니다")
                button.setEnabled(false)
            }
        }
    }
}
