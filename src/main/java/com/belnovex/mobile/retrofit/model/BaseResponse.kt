/*
 * Common base for response models. Every field is nullable or has a default, so a subclass may
 * omit any of them. OptAlert starts as an empty mutable list of dialogs, and each dialog carries
 * an optional list of buttons.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
open class BaseResponse(
    val status: Int? = null,
    val error_code: Int? = null,
    val message: String? = null,
    val buy_reward_msg: String? = null,
    val server_date: String? = null,
    val OptAlert: MutableList<OptDialog> = mutableListOf()
) {
    /**
     * Every field may be null, so callers must check the title, contents and buttons before using
     * them.
     */
    @Keep
    data class OptDialog (
        val title: String?,
        val contents_str: String?,
        val contents_url: String?,
        val contents_html: String?,
        val buttons: List<OptButton>?
    ) {
        /**
         * btn_backpressed is a nullable Boolean, so it has three states: true, false and absent.
         */
        @Keep
        data class OptButton(
            val btn_title: String?,
            val btn_bg_color: String?,
            val btn_text_color: String?,
            val text_size: String?,
            val btn_link: String?,
            val btn_toastmsg: String?,
            val btn_backpressed: Boolean?
        )
    }
}
