/*
 * Account snapshot of cash, coupon, mana and membership-date values, plus ad reward count and
 * date.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
class dataItem {
        /**
         * Every field is a string that defaults to empty, so numeric values must be parsed before
         * use.
         */
        val cash:String = ""
        val expire_cash:String = ""
        val gift_coupon:String = ""
        val expire_mana:String = ""
        val manuscript_coupon:String = ""
        val nobless_date:String = ""
        val nobless_night_date:String = ""
        val reserve_coupon:String = ""
        val romancebl_date:String = ""
        val support_coupon:String = ""
        val mana:String = ""
        val admob_reward_count: String = ""
        val admob_reward_date: String = ""
        val bonus_cash: String = ""
}
