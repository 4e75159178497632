/*
 * Plain holder for one rental coupon's usage: dates, chapter counts and identifiers, all strings.
 */
package com.belnovex.mobile.retrofit.model

class RentCouponUseData() {
    val rent_id: String = ""
    val rent_start_date: String = ""
    val rent_end_date: String = ""
    val get_exp_period:String = ""
    /**
     * Counts arrive as strings and must be parsed before arithmetic.
     */
    val rent_chapter_cnt: String = ""
    val deny_chapter_cnt: String = ""
    val rent_get_id: String = ""
    val rent_use_cnt: String = ""
    val rent_exp_date: String = ""
    val is_rent_coupon_recieved: String = ""
}
