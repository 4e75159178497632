/*
 * Turns an autocharge status response into one styled text and hands it to the callback. An
 * amount-based setting and a date-based setting each add one line made of a label, a bracketed
 * summary and a status word, with a newline between the lines when both exist. A failed request,
 * or a status other than 1, yields an empty builder instead.
 */
package app.inapp

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.Log
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.AutochargeCashMemberStatusResult
import app.util.StringHelpers

class AutochargeStatusListener(
    private val context: Context?,
    private val callback: (SpannableStringBuilder) -> Unit,
) : RetrofitDataListener<AutochargeCashMemberStatusResult> {
    override fun onFailed(errorCode: Int, message: String) {
        // A failed request delivers the same empty builder as a response whose status is not 1, so
        // the callback cannot tell the two apart.
        callback(SpannableStringBuilder(""))
    }

    override fun onSuccess(data: AutochargeCashMemberStatusResult) {
        val info = data
        if (info.status == 1) {
            val autocharge_data = info.data
            val stringBuilder = SpannableStringBuilder()
            val separator = "\n"
            if (autocharge_data?.amount_based != null) {
                val amountBased = autocharge_data.amount_based

                val amountData = "딱지 자동충전 "
                stringBuilder.append(SpannableStringBuilder(amountData))

                // For trigger_value 10 and display_product_price_cash 50 this gives "[10장 미만 50장
                // 충전] ", including the trailing space. The exact same string is reused below for
                // the colour call.
                val amountInfo = "[${amountBased.trigger_value}장 미만 ${amountBased.display_product_price_cash}장 충전] "
                stringBuilder.append(amountInfo)
                // Only these three status strings append text. Any other value leaves the line
                // ending at the bracketed summary.
                when (amountBased.transaction_status) {
                    "completed", "pending" -> {
                        stringBuilder.append("이용중")
                    }
                    "failed" -> {
                        stringBuilder.append("결제 실패 - 자동충전 중단됨")
                    }
                }

                // The bracketed amountInfo is passed to StringHelpers.colorFirstMatch with the colour only when context
                // is non-null.
                context?.let {
                    StringHelpers.colorFirstMatch(stringBuilder, amountInfo, "#4386DC")
                }
            }
            if (autocharge_data?.date_based != null) {
                val dateBased = autocharge_data.date_based
                // add a line break if the first type of autocharge is present.
                if(stringBuilder.isNotEmpty()) {
                    stringBuilder.append(separator)
                }

                val dateData = "딱지 자동충전 "
                stringBuilder.append(SpannableStringBuilder(dateData))

                // For trigger_value 5 and display_product_price_cash 30 this reads "[매월 5일마다 30장
                // 충전] ".
                val dateInfo =
                    "[매월 ${dateBased.trigger_value}일마다 ${dateBased.display_product_price_cash}장 충전] "
                stringBuilder.append(dateInfo)
                when(dateBased.transaction_status) {
                    "completed", "pending"-> {
                        stringBuilder.append("이용중")
                    }
                    "failed" -> {
                        stringBuilder.append("결제 실패 - 자동충전 중단됨")
                    }
                }

                context?.let {
                    StringHelpers.colorFirstMatch(stringBuilder, dateInfo, "#4386DC")
                }
            }
            Log.d("ViewModelItemShop", info.toString())
            // When status is 1 but neither setting is present, the builder handed over is still
            // empty.
            callback.invoke(stringBuilder)
        } else {
            callback.invoke(SpannableStringBuilder(""))
        }
    }
}
