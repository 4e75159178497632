/*
 * Groups Retrofit calls for board data: reading event details and their comments, checking report
 * status, and sending reports and event comment changes. GET calls send the map as query
 * parameters, while the POST and PUT calls form-encode it into the request body. The
 * event_comment.joa path is reached by GET, POST and PUT, so only the HTTP method tells those
 * three calls apart. Every call takes a single string map, and callers run or enqueue the returned
 * Call themselves.
 */
package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.EventDetailCommentAddResult
import com.belnovex.mobile.retrofit.model.EventDetailCommentResult
import com.belnovex.mobile.retrofit.model.EventDetailResult
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

interface BoardApi {
    @GET("v1/board/report_check.joa")
    fun getCommentReportCheck(@QueryMap params: Map<String, String>) : Call<BaseResponse>

    @GET("v1/board/event_detail.joa")
    fun getEventDetail(@QueryMap params: Map<String, String>) : Call<EventDetailResult>

    @GET("v1/board/event_comment.joa")
    fun getEventComment(@QueryMap params: Map<String, String>) : Call<EventDetailCommentResult>

    @FormUrlEncoded
    @POST("v1/board/book_comment_report.joa")
    fun postCommentReport(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v1/board/criticism_comment_report.joa")
    fun postCriticismComment(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @PUT("v1/board/event_comment.joa")
    fun putEventDetailComment(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v1/board/board_report.joa")
    fun postEventDetailReport(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    /**
     * Unlike the other posts here, the reply is parsed as EventDetailCommentAddResult rather than
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("v1/board/event_comment.joa")
    fun postEventComment(@FieldMap params: Map<String, String>) : Call<EventDetailCommentAddResult>

    /**
     * The HTTP verb comes from the annotation, not the function name, so despite the put prefix
     * this is a POST to its own event_comment_delete.joa path.
     */
    @FormUrlEncoded
    @POST("v1/board/event_comment_delete.joa")
    fun putEventCommentDelete(@FieldMap params: Map<String, String>) : Call<BaseResponse>
}
