/*
 * On a successful response, builds text from the main and suffix strings followed by a fixed
 * Korean word, colors the first occurrence of the suffix, and passes the result to the callback.
 */
package app.inapp

import android.text.SpannableStringBuilder
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse
import app.util.StringHelpers

class SpannableTextListener(
    private val mainText: String,
    private val suffixText: String,
    private val callback: (SpannableStringBuilder) -> Unit
) : RetrofitDataListener<BaseResponse> {

    override fun onSuccess(response: BaseResponse) {
        // Any status other than 1, and any failure, leaves the callback uncalled.
        if (response.status != null && response.status == 1) {
            val result = SpannableStringBuilder("$mainText$suffixText 이용권").apply {
                StringHelpers.colorFirstMatch(this, suffixText, "#4386dc")
            }
            callback.invoke(result)
        }
    }

    override fun onFailed(status: Int, message: String) {
        super.onFailed(status, message)
    }
}
