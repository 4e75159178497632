/*
 * Declares Retrofit suspend endpoints for sending and checking email and SMS codes, reading push
 * settings and checking whether an email is already taken. POST methods send their map as a
 * form-encoded body and GET methods send it as query parameters. Each returns the raw
 * Response<ResponseBody>, so the caller checks the status and parses the body.
 */
package com.belnovex.mobile.ddd.infrastructure.network.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface AuthenticationApi {

    @POST("v1/auth/email_auth.joa")
    @FormUrlEncoded
    suspend fun checkEmailAuthenticationCode(
        @FieldMap map: Map<String, String>
    ): Response<ResponseBody>

    @POST("v1/auth/email_param.joa")
    @FormUrlEncoded
    suspend fun sendEmailAuthenticationCode(
        @FieldMap map: Map<String, String>
    ): Response<ResponseBody>

    @POST("v1/auth/sms_renew.joa")
    @FormUrlEncoded
    suspend fun sendSmsAuthenticationCode(
        @FieldMap map: Map<String, String>
    ): Response<ResponseBody>

    /**
     * The leading slash resolves this path from the host root, dropping any path part of the base
     * URL, unlike the relative paths next to it.
     */
    @GET("/v1/push/setting.joa")
    suspend fun fetchPushData(
        @QueryMap map: Map<String, String>
    ): Response<ResponseBody>

    @POST("v1/auth/sms_auth.joa")
    @FormUrlEncoded
    suspend fun checkSmsAuthenticationCode(
        @FieldMap map: Map<String, String>
    ): Response<ResponseBody>

    @GET("v1/user/email_check.joa")
    suspend fun doubleCheckEmail(
        @QueryMap map: Map<String, String>
    ): Response<ResponseBody>


}
