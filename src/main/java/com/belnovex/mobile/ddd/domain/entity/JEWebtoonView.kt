/*
 * Holds one webtoon episode as Gson maps it from its JSON keys. Prices, counts and yes/no flags
 * stay as the raw strings the payload carries, and content and alert text arrive as lists.
 */
package com.belnovex.mobile.ddd.domain.entity

import com.belnovex.mobile.ddd.domain.model.BelnovexData

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every property defaults to an empty string or an empty list. Flags such as isAdult or isBuy are
 * compared as text by callers, not as booleans.
 */
data class JEWebtoonView(
    @JsonName("idx") var idx: String = "",
    @JsonName("vol_id") var volId: String = "",
    @JsonName("vol_title") var rvolTitle: String = "",
    @JsonName("real_price") var realPrice: String = "",
    @JsonName("txt_real_price") var txtRealPrice: String = "",
    @JsonName("contents_total") var contentsTotal: String = "",
    @JsonName("contents") var contents: List<String> = emptyList(),
    @JsonName("txt_alert") var txtAlert: List<String> = emptyList(),
    @JsonName("is_adult") var isAdult: String = "",
    @JsonName("is_user_adult") var isUserAdult: String = "",
    @JsonName("is_login_before") var isLoginBefore: String = "",
    @JsonName("is_view") var isView: String = "",
    @JsonName("is_buy") var isBuy: String = "",
    @JsonName("is_purchase") var isPurchase: String = "",
    @JsonName("is_cash") var isCash: String = "",
    @JsonName("is_login") var isLogin: String = "",
    @JsonName("is_alert") var isAlert: String = "",
) : BelnovexData {

    /**
     * Implements the BelnovexData hook; it touches only idx and leaves every other field as
     * parsed.
     */
    override fun parseData() {
        idx ?: run { idx = "" }
    }
}
