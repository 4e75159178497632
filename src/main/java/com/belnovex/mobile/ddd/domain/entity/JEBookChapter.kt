/*
 * Holds one chapter record that Gson maps from JSON through the SerializedName keys, with
 * purchase, free and preview flags. Run parseData after deserialization, because Gson can write
 * nulls into the non-null string fields.
 */
package com.belnovex.mobile.ddd.domain.entity

import com.google.gson.annotations.SerializedName
import app.util.AppUtils

data class JEBookChapter(

    @SerializedName("cid")
    var cid: String = "",

    @SerializedName("sortno")
    var sortno: Int = 0,

    @SerializedName("sub_subject")
    var subSubject: String = "",

    @SerializedName("is_buy")
    var isBuy: Boolean = false,

    @SerializedName("is_new_free")
    var isNewFree: Boolean = false,

    @SerializedName("is_pay")
    var isPay: Boolean = false,

    @SerializedName("is_free")
    var isFree: Boolean = false,

    @SerializedName("chk_preview")
    var chkPreview: Boolean = false,

    @SerializedName("is_new_buy")
    var isNewBuy: Boolean = false
) {
    enum class PaidValue {
        IsPaidBookResultNotSet,
        IsPaidBookResultFree,
        IsPaidBookResultIndividual,
        IsPaidBookResultVoucher,
        IsPaidBookResultPremiumChange,
        IsPaidBookResultNobleXPre,
        IsPaidBookResultEbook
    }

    // Always reads the subject with HTML entity numbers decoded; the stored value is ignored.
    var _subSubject = ""
        get() = AppUtils.getHtmlEntityNumberToString(subSubject)

    /**
     * Declared in the class body, so it is left out of equals, hashCode, toString and copy, and it
     * stays IsPaidBookResultNotSet until something assigns it.
     */
    var paidValue = PaidValue.IsPaidBookResultNotSet

    // Deserialization may leave non-null fields null; replace them with empty strings.
    fun parseData() {
        cid = cid ?: ""
        subSubject = subSubject ?: ""
    }
}
