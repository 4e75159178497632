/*
 * Holds wallet screen state, namely member-grade LiveData and a nullable noblessData value, plus
 * static helpers that turn the cash and mana strings stored in preferences into spannable text.
 */
package app.inapp

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.MemberGrade
import app.prefs.PrefsHelper
import com.belnovex.mobile.retrofit.model.AuthResult

class WalletViewModel : ViewModel() {

    val walletLiveData = MutableLiveData<MemberGrade>()

    var noblessData: AuthResult.NoblessTicketListData.NoblessData? = null

    companion object {
        fun getCashText(context: Context): SpannableStringBuilder {
            val str_point = PrefsHelper.getString(context,"int_user_cash")
            Log.d("캐시", str_point)
            // A stored cash value of "0.00" is shown as "0"; any other string, such as "12.50",
            // passes through unchanged.
            return SpannableStringBuilder(when(str_point) {
                "0.00" -> "0"
                else -> str_point
            })
        }

        fun getManaText(context: Context): SpannableStringBuilder {
            val str_point = PrefsHelper.getString(context,"int_user_mana")
            // Mana is wrapped as stored, without the zero rewrite.
            return SpannableStringBuilder(str_point)
        }

    }
}
