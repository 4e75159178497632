/*
 * Refreshes the user's wallet and membership values from the server and caches them in prefs.
 * getUserItem sends the base request parameters through RetrofitItem.getInfoJoa, and its callback
 * copies each non-null field of the returned items into prefs under a fixed string key. Prefs
 * change only inside onSuccess, and each field is written on its own. A field that comes back null
 * keeps whatever value was stored before. All writes go through the application context, and every
 * value, even those under "int_" keys, is stored with putString, so readers must parse numbers
 * themselves.
 */
package com.belnovex.mobile.bookdetail

import android.content.Context
import app.prefs.PrefsHelper
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.ItemResult
import com.belnovex.mobile.retrofit.requester.RetrofitItem

class BookDetailModuleOutside {
    /**
     * One RetrofitItem is created per instance and reused by every getUserItem call on that
     * instance.
     */
    private val retrofititem = RetrofitItem()


    // 아웃사이드에서 사용할 유저 데이터 업데이트 처리 로직입니다.
    fun getUserItem(context: Context) {
        // The request carries only the shared base parameters built from the context. No
        // caller-specific values are added.
        val map = RetrofitRequester.getBaseParameter(context)
        retrofititem.getInfoJoa(map, object : RetrofitDataListener<ItemResult> {
            override fun onSuccess(data: ItemResult) {
                // If items itself is null, every block below is skipped and all cached values stay
                // as they were.
                data.items?.cash?.let {
                    PrefsHelper.putString(context.applicationContext, "int_user_cash", it)
                }

                data.items?.expire_cash?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "int_user_expire_cash",
                        it
                    )
                }

                data.items?.gift_coupon?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "int_user_gift_coupon",
                        it
                    )
                }

                data.items?.mana?.let {
                    PrefsHelper.putString(context.applicationContext, "int_user_mana", it)
                }

                data.items?.expire_mana?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "int_user_expire_mana",
                        it
                    )
                }

                data.items?.manuscript_coupon?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "int_user_manuscript_coupon",
                        it
                    )
                }

                data.items?.nobless_date?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "str_user_nobless_date",
                        it
                    )
                }

                data.items?.nobless_night_date?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "str_user_nobless_night_date",
                        it
                    )
                }

                data.items?.reserve_coupon?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "int_user_reserve_coupon",
                        it
                    )
                }

                // The prefs key spells the name as "romance_bl" while the server field is
                // romancebl_date. Code that reads this value must use the prefs key.
                data.items?.romancebl_date?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "str_user_romance_bl_date",
                        it
                    )
                }

                data.items?.romancebl_date?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "str_user_romance_bl_date",
                        it
                    )
                }

                data.items?.support_coupon?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "int_user_support_coupon",
                        it
                    )
                }

                data.items?.admob_reward_count?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "int_user_admob_reward_count",
                        it
                    )
                }

                data.items?.admob_reward_count?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "int_user_admob_reward_count",
                        it
                    )
                }

                // The reward date is stored under "str_admob_reward_date", without the "user"
                // segment used by most other keys here.
                data.items?.admob_reward_date?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "str_admob_reward_date",
                        it
                    )
                }

                // bonus_cash is stored under a "str_" key, while cash and expire_cash use "int_"
                // keys. Readers must use the exact key to find each value.
                data.items?.bonus_cash?.let {
                    PrefsHelper.putString(
                        context.applicationContext,
                        "str_user_bonus_cash",
                        it
                    )
                }
            }
        })
    }



}
