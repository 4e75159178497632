/*
 * Response with an optional comment_id that stays null unless set; extends BaseResponse.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class EventDetailCommentAddResult(
    var comment_id: String? = null
) : BaseResponse()
