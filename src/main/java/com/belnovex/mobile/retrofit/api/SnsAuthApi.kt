/*
 * Declares Retrofit calls for social account linking. A single GET fetches an authorization URL
 * for the twitter login flow as XAuthUrlResult. The remaining calls are connect and disconnect
 * form posts for facebook, google and twitter. Each post sends the given map as form fields to its
 * provider's link path and gets a BaseResponse back.
 */
package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.XAuthUrlResult
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface SnsAuthApi {
    @GET("v2/auth/twitter/login/social_authorization_url.joa")
    fun getXAuthUrl(@QueryMap params: Map<String, String>) : Call<XAuthUrlResult>

    /**
     * These link paths carry no .joa suffix, unlike the GET above.
     */
    @FormUrlEncoded
    @POST("v2/auth/facebook/link/connect")
    fun postFacebookConnect(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v2/auth/facebook/link/disconnect")
    fun postFacebookDisconnect(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v2/auth/google/link/connect")
    fun postGoogleConnect(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v2/auth/google/link/disconnect")
    fun postGoogleDisconnect(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v2/auth/twitter/link/connect")
    fun postTwitterConnect(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v2/auth/twitter/link/disconnect")
    fun postTwitterDisconnect(@FieldMap params: Map<String, String>) : Call<BaseResponse>
}
