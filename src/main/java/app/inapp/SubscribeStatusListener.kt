/*
 * Turns a subscription-status response into a status code and a line of styled text, both passed
 * to the callback. onSuccess branches first on the response status, then on whether the view
 * model's noblessData exists and has isNobless set, then on the upper-cased subscribe_status. The
 * date shown comes from the response, with dashes turned into dots, or from
 * noblessData.getEndDate(). Wherever a date appears, it is handed to
 * StringHelpers.colorFirstMatch. Every path, including onFailed, calls the callback exactly once.
 */
package app.inapp

import android.text.SpannableStringBuilder
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.KcpSubscribeInfoJoa
import app.util.StringHelpers
import java.util.Locale

class SubscribeStatusListener(private val holder: WalletViewModel,
                              private val callback: (String, SpannableStringBuilder) -> Unit) : RetrofitDataListener<KcpSubscribeInfoJoa> {
    /**
     * A failed request gets the same result as a missing noblessData: "FAILED" with empty text.
     */
    override fun onFailed(code: Int, msg: String) {
        callback.invoke("FAILED", SpannableStringBuilder(""))
    }

    override fun onSuccess(`object`: KcpSubscribeInfoJoa) {
        val data = `object`

        if(data.status == 1) {
            holder.noblessData?.run noblessData@{
                if(this.isNobless) {
                    data.data.run {
                        // Upper-casing both sides makes the match case-insensitive, so "ing" and
                        // "Ing" both become "ING".
                        val status = subscribe_status.uppercase(Locale.ROOT)
                        // "N" and "CANCEL" give the same text as the final else branch; only the
                        // reported code differs ("N" instead of "ELSE").
                        if (status == "N" || status == "cancel".uppercase(Locale.ROOT)) {
                            val endDate = this@noblessData.getEndDate()
                            // An empty end date gives empty text rather than a sentence with a
                            // blank date.
                            if(endDate.isNotEmpty()) {
                                val string = SpannableStringBuilder("노블레스 자유 $endDate 까지")
                                StringHelpers.colorFirstMatch(string, endDate, "#4386DC")
                                callback.invoke("N", string)
                            } else { callback.invoke("N", SpannableStringBuilder("")) }
                        } else if (status == "ing".uppercase(Locale.ROOT) || status == "wait".uppercase(Locale.ROOT)
                            || status == "cancel_wait".uppercase(Locale.ROOT)){

                            // subscribe_date wins over end_date, and noblessData's end date is
                            // used only when both are empty.
                            val endDate = when {
                                data.data.subscribe_date.isNotEmpty() -> {
                                    data.data.subscribe_date.replace("-", ".")
                                }
                                data.data.end_date.isNotEmpty() -> {
                                    data.data.end_date.replace("-", ".")
                                }
                                else -> { this@noblessData.getEndDate() }
                            }
                            val string = SpannableStringBuilder("노블레스 정기구독 $endDate")
                            // Only CANCEL_WAIT ends with " 까지"; ING and WAIT end with " 결제 예정".
                            if(status == "cancel_wait".uppercase(Locale.ROOT)) {
                                string.append(" 까지")
                            } else {
                                string.append(" 결제 예정")
                            }

                            StringHelpers.colorFirstMatch(string, endDate, "#4386DC")
                            // This branch passes on the upper-cased status itself, such as "WAIT",
                            // not a fixed code.
                            callback.invoke(status, string)
                        } else {
                            val endDate = this@noblessData.getEndDate()
                            if(endDate.isNotEmpty()) {
                                val string = SpannableStringBuilder("노블레스 자유 $endDate 까지")
                                StringHelpers.colorFirstMatch(string, endDate, "#4386DC")
                                callback.invoke("ELSE", string)
                            } else { callback.invoke("ELSE", SpannableStringBuilder("")) }
                        }
                    }
                } else {
                    // Without isNobless, no text is built: PAUSE and HOLD pass through as codes,
                    // and any other status becomes "ELSE".
                    data.data.run {
                        val status = subscribe_status.uppercase(Locale.ROOT)
                        if(status == "pause".uppercase(Locale.ROOT) || status == "hold".uppercase(Locale.ROOT)) {
                            callback.invoke(status, SpannableStringBuilder(""))
                        } else {
                            callback.invoke("ELSE", SpannableStringBuilder(""))
                        }
                    }
                }
            } ?: run {
                // A successful response with no noblessData on the holder is reported as a
                // failure.
                FailedStatusAction(callback).invoke()
            }
        } else {
            // When the response status is not 1, the end date held in noblessData is still shown,
            // under "ELSE".
            holder.noblessData?.run {
                val endDate = this.getEndDate()
                if(endDate.isNotEmpty()) {
                    val string = SpannableStringBuilder("노블레스 자유 $endDate 까지")
                    StringHelpers.colorFirstMatch(string, endDate, "#4386DC")
                    callback.invoke("ELSE", string)
                } else { callback.invoke("ELSE", SpannableStringBuilder("")) }
            } ?: run {
                // Without noblessData, this case also ends in "FAILED".
                FailedStatusRetry(callback).invoke()
            }
        }
    }
}
