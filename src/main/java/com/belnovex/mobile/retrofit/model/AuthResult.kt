/*
 * Models an authentication response holding subscription ticket lists and a status record, with a
 * default for every field so an instance can be built with no arguments.
 * getValidSubscriptionTickets narrows the in-app subscription list to a single ticket by trying a
 * chain of matching rules in order. NoblessData turns its status flag into a boolean and its end
 * date into display text.
 */
package com.belnovex.mobile.retrofit.model

import android.util.Log
import androidx.annotation.Keep
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
data class AuthResult(
    val data: NoblessTicketListData = NoblessTicketListData()
) : BaseResponse() {

    @Keep
    data class NoblessTicketListData(
        val in_app_nobless_subscribe_ticket: List<NoblessTicketListDataList> = arrayListOf(),
        val nobless_ticket: List<NoblessTicketListDataList> = arrayListOf(),
        val nobless_data: NoblessData = NoblessData("", "N")
    ) {
        // Picks the single one-month subscription ticket, falling back to the first ticket
        fun getValidSubscriptionTickets(): List<NoblessTicketListDataList> {
            val list = this.in_app_nobless_subscribe_ticket
            try {
                // Empty and single-element lists are returned as they are, so list.first() below
                // never runs on an empty list.
                if (list.size <= 1) return list
                // The rules run in order and the first match wins; for tickets with item_day "3M"
                // and "1M", the lowercase comparison selects the second.
                list.firstOrNull { it.item_day.lowercase() == "1m" }?.let {
                    return listOf(it)
                }
                list.firstOrNull { it.item_name.contains("1개월", false) }?.let {
                    return listOf(it)
                }
                // These are exact string comparisons, so a value with extra spaces or separators
                // will not match.
                list.firstOrNull { it.item_money == "14800" }?.let {
                    return listOf(it)
                }
                list.firstOrNull { it.item_cash_code == "406" }?.let {
                    return listOf(it)
                }
                return listOf(list.first())
            } catch (e: Exception) {
                Log.e("AuthResult", e.toString())
                return list
            }
        }


        @Keep
        data class NoblessTicketListDataList(
            val item_name: String = "",
            val item_type: String = "",
            val item_day: String = "",
            val item_mana_code: String = "",
            val item_money: String = "",
            val item_cash_code: String = "",
            val item_mana: String = "",
            val item_cash: String = "",
            val item_message: String = "",
            val write_coupon: String = "",
            val write_coupon_kind: String = "",
            val write_coupon_limit_date: String = "",
            val item_origin_money: String = "",
            val event_type: String = "",
            val bonus_cash: String ="",
            val add_text: String =" ",
        )

        @Keep
        data class NoblessData(
            val enddate: String = "",
            val status: String = "",
        ) {
            /**
             * Only the exact uppercase "Y" counts; "y" gives false.
             */
            val isNobless: Boolean
                get() = status == "Y"

            fun getEndDate(format: String = "yyyy.MM.dd HH:mm"): String {
                var endDate = ""
                if (enddate.isEmpty()) return ""

                try {
                    // A numeric enddate is read as seconds and multiplied to milliseconds, so "60"
                    // becomes 60000 ms before formatting.
                    val toLong = enddate.toLongOrNull()
                    if (toLong != null) {
                        val date = Date(toLong * 1000L)
                        val dataFormatter: DateFormat =
                            SimpleDateFormat(format, Locale.getDefault())
                        endDate = dataFormatter.format(date)
                    } else {
                        // Text that is not a number is returned unchanged.
                        endDate = enddate
                    }
                } catch (e: Exception) {
                    // An invalid pattern in format makes SimpleDateFormat throw, and the raw
                    // enddate is returned instead.
                    endDate = enddate
                }
                return endDate
            }
        }
    }
}
