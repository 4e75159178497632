/*
 * Holds one page of event comments along with BaseResponse's contents, and @Keep keeps the class
 * from being removed by code shrinking. Every property is nullable and defaults to null, so
 * callers must handle absent values.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class EventDetailCommentResult(
    val comments: List<EventDetailCommentData>? = null,
    var page: Int? = null,
    var offset: Int? = null,
    var total_cnt: String? = null,
) : BaseResponse() {
    /**
     * One comment entry; its flags, such as is_blocked_comment, are Strings rather than Booleans.
     */
    @Keep
    data class EventDetailCommentData(
        var comment: String? = null,
        var comment_id: String? = null,
        var created: String? = null,
        var is_blocked_comment: String? = null,
        var is_comment: String? = null,
        var book_title: String? = null,
        var member_id: String? = null,
        var member_name: String? = null,
        var profile: String? = null,
        var wdate: String? = null,
        var idx: String? = null
    )
}
