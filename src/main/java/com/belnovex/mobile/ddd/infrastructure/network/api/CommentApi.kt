/*
 * Declares Retrofit suspend endpoints for book comments, for reporting and blocking users, and for
 * checking and sending messages. Each returns the unparsed Response<ResponseBody>. A non-2xx
 * status does not throw, so callers must check it. Maps go out as query strings for GET and as
 * form bodies otherwise.
 */
package com.belnovex.mobile.ddd.infrastructure.network.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

interface CommentApi {
    /**
     * The GET, POST and PUT methods below share one path, and only the HTTP verb separates
     * fetching, creating and updating comments.
     */
    @GET("v1/board/book_comment.joa")
    suspend fun getFirstComments(
        @QueryMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    @POST("v1/board/book_comment.joa")
    @FormUrlEncoded
    suspend fun registerComment(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    @PUT("v1/board/book_comment.joa")
    @FormUrlEncoded
    suspend fun updateComment(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    /**
     * Deleting is a POST to its own path, not an HTTP DELETE.
     */
    @POST("/v1/board/book_comment_delete.joa")
    @FormUrlEncoded
    suspend fun deleteComment(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    @POST("/v1/board/book_comment_report.joa")
    @FormUrlEncoded
    suspend fun reportComment(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    @GET("/v1/board/report_check.joa")
    suspend fun reportCommentCheck(
        @QueryMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    @POST("/v1/user/member_block.joa")
    @FormUrlEncoded
    suspend fun blockUser(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>


    /**
     * These message paths are root-relative v2 paths, split into query checks and a command send.
     */
    @GET("/v2/message/query/check_sendable.joa")
    suspend fun getMessageSendable(
        @QueryMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    @GET("/v2/message/query/check_writeable.joa")
    suspend fun getMessageWriteable(
        @QueryMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    @POST("/v2/message/command/send.joa")
    @FormUrlEncoded
    suspend fun sendMessage(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>
}
