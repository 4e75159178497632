/*
 * Holds the signed-in member's account record as immutable data classes extending MInBase. The
 * top-level class carries mostly string values, with a few Int and Boolean ones. It nests types
 * for one linked social account, a list of linked social accounts, cash and mana expiry links, and
 * per-code third-party agreements. The classes only carry values; nothing here computes anything.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep
import com.belnovex.mobile.ddd.domain.model.BelnovexData

@Keep
data class MInSignedInfo(
    val token: String = "",
    val member_id: String,
    val grade: String,
    val member_no: String,
    val nickname: String,
    val name: String,
    val profile: String,
    val sex: String,
    val birth: String,
    val hp: String,
    val email: String,
    val u14_agree: String,
    val third_agree: String,
    val email_agree: String,
    val sms_agree: String,
    val block_state: String,
    val block_opendate: String,
    val ori_block_opendate: String,
    val cash: String,
    val bonus_cash: String,
    val mana: String,
    val expire_mana: String,
    val expire_cash: String,
    val web_key: String,
    val lastlogindate: String,
    val join_date: String,
    val give_ticket: String,
    val is_member_verify: String,
    val origin_cash: String,
    val origin_bonus_cash: String,
    val origin_mana: String,
    val origin_expire_mana: String,
    val origin_expire_cash: String,
    val nickname_change_cnt: String,
    val share_recom_member_cnt: String,
    val subscribe_state: String,
    val is_first_pay: Boolean,
    val is_subscribe_first_pay: Boolean,
    val age: Int,
    val nobless_date: String,
    val nobless_night_date: String,
    val romancebl_date: String,
    val support_coupon: String,
    val gift_coupon: String,
    val reserve_coupon: String,
    val manuscript_coupon: Int,
    val new_message_count: String,
    val new_present_count: String,
    val category: String,
    val admob_reward_count: Int,
    val admob_reward_date: String,
    val social_first_join: String,
    val social_info: SocialInfo?,
    val social_list: List<SocialList>,
    val is_belnovex_admin: String,
    val user_type: String,
    val device_member_id: String,
    val expire_info: ExpireInfo,
    val third_code_agree: List<ThirdCodeAgree>,
    val email_auth: String,
    val sms_auth: String,
    val email_register: String,
    val member_verify_date: String,
    val is_foreign: String
) : MInBase() {

    // The parent's social_info is nullable, so a member without this record holds null instead of
    // an instance; implementing BelnovexData requires the parseData override.
    @Keep
    data class SocialInfo(
        val refresh_token: String,
        val social_type: String,
        val sns_id: String
    ) : BelnovexData {
        override fun parseData() {
        }

    }

    // Each entry pairs a member id with one linked account; the parent's social_list is non-null
    // but may be empty.
    @Keep
    data class SocialList(
        val member_id: String,
        val sns_id: String,
        val sns_type: String
    )

    @Keep
    data class ExpireInfo(
        val cash: Link,
        val mana: Link
    ){
        /**
         * Both cash and mana in ExpireInfo use this same two-string shape.
         */
        @Keep
        data class Link(
            val joaralink: String,
            val massege: String
        )
    }

    // third_code is the only Int in this type; the other values are strings.
    @Keep
    data class ThirdCodeAgree(
        val agree_data: String,
        val third_agree: String,
        val third_code: Int,
        val third_name: String
    )

}
