/*
 * Hides the progress dialog and shows the expected subscription period and price in the nobless
 * views. It then passes the same info, possibly null, to onSubscriptionLoaded.
 */
package app.itemshop

import android.util.Log
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.retrofit.model.SubscribeExpectInfo
import java.text.NumberFormat
import java.util.Locale

class SubscriptionExpectInfoBinder(
    private val itemShop: TicketItemShopFragment,
    private val onSubscriptionLoaded: (SubscribeExpectInfo?) -> Unit,
) : (SubscribeExpectInfo?) -> Unit {
    override operator fun invoke(info: SubscribeExpectInfo?) {
        BelnovexProgressDialog.hideDialog()
        val binding = itemShop.binding!!

        val startDate = info?.data?.start_date
        val endDate = info?.data?.end_date
        val price = info?.data?.price
        val textView = binding.noblessTotalPrice
        val textTwo = binding.noblessRangeDate

        // All three values must be present. If any is missing, the range shows only "~" and the
        // price shows its raw value or 0.
        if (startDate != null && endDate != null && price != null) {
            // A date shorter than ten characters makes substring throw, so the catch shows "~" as
            // the range.
            try {
                // yyyy-MM-dd... -> yyyy.MM.dd
                val start = startDate.substring(0, 10).replace(
                    "-",
                    ".",
                    false,
                )
                val end = endDate.substring(0, 10).replace(
                    "-",
                    ".",
                    false,
                )
                textTwo.text = "$start ~ $end"
            } catch (e: Exception) {
                Log.e("subscriptionsExpectInfo", "날짜 포매팅 오류: ${e.message}")
                textTwo.text = "~"
            }
            try {
                // Uses Korean-locale digit grouping, so 12000 prints as 12,000; if formatting
                // throws, the plain toString value is shown instead.
                textView.text = NumberFormat.getNumberInstance(Locale.KOREA).format(price)
            } catch (e: Exception) {
                Log.e("subscriptionsExpectInfo", "가격 포매팅 오류: ${e.message}")
                textView.text = price.toString()
            }
        } else {
            val endDefault = "~"
            textTwo.text = endDefault
            // The price can still be non-null here when a date is missing, and it is then printed
            // without grouping.
            textView.text = (price ?: 0).toString()
        }

        onSubscriptionLoaded(info)
    }
}
