package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.EventDetailCommentAddResult
import com.belnovex.mobile.retrofit.model.EventDetailCommentResult
import com.belnovex.mobile.retrofit.model.EventDetailResult
import qh.b_2
import vh.d_2
import vh.e_2
import vh.f_2
import vh.o_2
import vh.p_2
import vh.u_2

/**
 * Every call takes a flat string map; a key can carry only one value, and numeric fields must be
 * passed as text.
 */
interface BoardApi {
    @f_2("v1/board/report_check.joa")
    fun getCommentReportCheck(@u_2 params: Map<String, String>) : b_2<BaseResponse>

    @f_2("v1/board/event_detail.joa")
    fun getEventDetail(@u_2 params: Map<String, String>) : b_2<EventDetailResult>

    @f_2("v1/board/event_comment.joa")
    fun getEventComment(@u_2 params: Map<String, String>) : b_2<EventDetailCommentResult>

    @e_2
    @o_2("v1/board/book_comment_report.joa")
    fun postCommentReport(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v1/board/criticism_comment_report.joa")
    fun postCriticismComment(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    /**
     * The path "v1/board/event_comment.joa" is shared by getEventComment, this call and
     * postEventComment; only the method annotation and result type tell them apart, so a path
     * change must be made in all three.
     */
    @e_2
    @p_2("v1/board/event_comment.joa")
    fun putEventDetailComment(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v1/board/board_report.joa")
    fun postEventDetailReport(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v1/board/event_comment.joa")
    fun postEventComment(@d_2 params: Map<String, String>) : b_2<EventDetailCommentAddResult>

    @e_2
    @o_2("v1/board/event_comment_delete.joa")
    fun putEventCommentDelete(@d_2 params: Map<String, String>) : b_2<BaseResponse>
}
