/*
 * Wraps a single optional event, with its nested comment book codes, on top of BaseResponse. As in
 * the other models, all properties are nullable with null defaults and are marked @Keep.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class EventDetailResult(
    val event: EventDetailData? = null
) : BaseResponse() {
    /**
     * The starttime, endtime and iscomment values stay raw Strings, and nothing here parses them
     * into dates or flags.
     */
    @Keep
    data class EventDetailData(
        var title: String? = null,
        var content: String? = null,
        var endtime: String? = null,
        var event_id: String? = null,
        var idx: String? = null,
        var starttime: String? = null,
        var iscomment: String? = null,
        var comment_book_code: List<EventDetailCommentBookCode>? = null,
        var theme_sub_title: String? = null,
    ) {
        /**
         * One entry of comment_book_code, which pairs a book code with its title.
         */
        @Keep
        data class EventDetailCommentBookCode(
            val book_code: String? = null,
            var book_title: String? = null
        )
    }
}
