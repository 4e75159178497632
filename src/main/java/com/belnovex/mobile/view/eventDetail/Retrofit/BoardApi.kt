/*
 * Declares the Retrofit endpoints behind an event page. Fetching the event and its comments sends
 * the parameters as query strings, while adding, editing and deleting comments and reporting send
 * them as form-encoded bodies. Each method returns a Call that does nothing until it is executed
 * or enqueued. Every endpoint sends the same fixed User-Agent header.
 */
package com.belnovex.mobile.view.eventDetail.Retrofit

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

/**
 * Adding and editing a comment share the path event_comment.joa, so only POST versus PUT picks the
 * action. Deleting is a POST to a separate path.
 */
interface BoardApi {
    //이벤트 상세 페이지
    @GET("v1/board/event_detail.joa")
    @Headers("User-Agent: Google-HTTP-Java-Client/1.23.0 (gzip)")
    fun getEventDetail(@QueryMap params: Map<String, Any>): Call<EventDetailResult>

    //이벤트 댓글
    @GET("v1/board/event_comment.joa")
    @Headers("User-Agent: Google-HTTP-Java-Client/1.23.0 (gzip)")
    fun getEventComment(@QueryMap params: Map<String, Any>): Call<EventDetailCommentResult>

    //댓글 삭제
    @FormUrlEncoded
    @POST("v1/board/event_comment_delete.joa")
    @Headers("User-Agent: Google-HTTP-Java-Client/1.23.0 (gzip)")
    fun putEventCommentDelete(@FieldMap params: Map<String, Any>): Call<EventDetailCommentEditResult>

    // 댓글 수정
    @FormUrlEncoded
    @PUT("v1/board/event_comment.joa")
    @Headers("User-Agent: Google-HTTP-Java-Client/1.23.0 (gzip)")
    fun putEventDetailCommentEdit(@FieldMap params: Map<String, Any>): Call<EventDetailCommentEditResult>

    //댓글 등록
    @FormUrlEncoded
    @POST("v1/board/event_comment.joa")
    @Headers("User-Agent: Google-HTTP-Java-Client/1.23.0 (gzip)")
    fun postEventComment(@FieldMap params: Map<String, Any>):Call<EventDetailCommentAddResult>

    //이벤트 신고
    @FormUrlEncoded
    @Headers("User-Agent: Google-HTTP-Java-Client/1.23.0 (gzip)")
    @POST("v1/board/board_report.joa")
    fun postEvendDetailReport(@FieldMap params: Map<String, Any>):Call<EventDetailCommentEditResult>
}
