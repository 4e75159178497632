/*
 * Authentication payload mapped by Gson, with ten string fields under snake_case JSON keys, all
 * defaulting to empty. parseData replaces any nulls with empty strings. Call it after
 * deserializing and before reading the fields.
 */
package com.belnovex.mobile.ddd.domain.entity

import com.google.gson.annotations.SerializedName as b

data class JEAuthentication(
    @field:b("auth_type")
    var authType: String = "",
    @field:b("member_id")
    var memberId: String = "",
    @field:b("member_hp")
    var memberHp: String = "",
    @field:b("sms_send")
    var smsSend: String = "",
    @field:b("sms_no")
    var smsNo: String = "",
    @field:b("auth_sms_token")
    var authSmsToken: String = "",
    @field:b("email")
    var email: String = "",
    @field:b("member_passwd")
    var memberPasswd: String = "",
    @field:b("auth_email_token")
    var authEmailToken: String = "",
    @field:b("auth_no")
    var authNo: String = ""
) {
    // Deserialization may leave fields null despite the non-null types
    fun parseData() {
        // The compiler treats these checks as always false, but they do catch a null that an
        // explicit JSON null writes in through reflection.
        if (authType == null) {
            authType = ""
        }
        if (memberId == null) {
            memberId = ""
        }
        if (memberHp == null) {
            memberHp = ""
        }
        if (smsSend == null) {
            smsSend = ""
        }
        if (smsNo == null) {
            smsNo = ""
        }
        if (authSmsToken == null) {
            authSmsToken = ""
        }
        if (email == null) {
            email = ""
        }
        if (memberPasswd == null) {
            memberPasswd = ""
        }
        if (authEmailToken == null) {
            authEmailToken = ""
        }
        if (authNo == null) {
            // Once this last check has run, every field holds a string, which is empty if the
            // value was missing or null.
            authNo = ""
        }
    }
}
