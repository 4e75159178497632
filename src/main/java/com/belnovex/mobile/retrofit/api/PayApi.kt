/*
 * Collects the payment Retrofit calls: reads of coupons, subscription info, ticket lists and cash
 * item lists, plus form posts for subscription tokens, purchases, store verification and
 * auto-charge status. Every call takes a single string map, which GETs send as query parameters
 * and POSTs form-encode into the body. Most posts answer with BaseResponse; the auto-charge status
 * and ebook posts parse their own models. Paths mix v1 and v2 prefixes, and none starts with a
 * slash, so all of them resolve relative to the base URL.
 */
package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.AuthResult
import com.belnovex.mobile.retrofit.model.AutochargeCashMemberStatusResult
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.BookDetailResult
import com.belnovex.mobile.retrofit.model.CashListResult
import com.belnovex.mobile.retrofit.model.KcpSubscribeInfoJoa
import com.belnovex.mobile.retrofit.model.MembershipCouponResult
import com.belnovex.mobile.retrofit.model.SubscribeExpectInfo
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface PayApi {
    @GET("v1/pay/membership_coupon.joa")
    fun getMembershipCoupon(@QueryMap params: Map<String, String>) : Call<MembershipCouponResult>

    @GET("v1/pay/kcp_subscribe_info.joa")
    fun getKcpSubscribeInfoJoa(@QueryMap params: Map<String, String>) : Call<KcpSubscribeInfoJoa>

    @GET("v1/pay/subscribe_expect_info.joa")
    fun getSubscriptionsExpectInfo(@QueryMap params: Map<String, String>) : Call<SubscribeExpectInfo>

    /**
     * The path ends in a literal question mark before the query map is added, and the reply is
     * parsed as AuthResult.
     */
    @GET("v1/pay/nobless_ticket_list.joa?")
    fun getItemNoblessTicketList(@QueryMap params: Map<String, String>) : Call<AuthResult>

    @GET("v1/pay/cash_item_list.joa")
    fun getCashItemList(@QueryMap params: Map<String, String>) : Call<CashListResult>

    /**
     * Unlike most paths here, this v2 path has no .joa suffix, and its reply is parsed as
     * AutochargeCashMemberStatusResult.
     */
    @FormUrlEncoded
    @POST("v2/pay/kcp/autocharge_cash_member_status")
    fun postAutochargeCashMemberStatus(@FieldMap params: Map<String, String>) : Call<AutochargeCashMemberStatusResult>

    @FormUrlEncoded
    @POST("v2/pay/token/create_subscriptions_token.joa")
    fun postCreateSubscriptionsToken(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v2/pay/token/remove_subscriptions_token.joa")
    fun postRemoveSubscriptionsToken(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v1/pay/kcp_subscribe_status.joa")
    fun postKcpSubscribeStatusJoa(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    /**
     * Each request made through this call carries a read_timeout header with value 30, as do
     * preview, finish and the rent coupon call in UserApi.
     */
    @FormUrlEncoded
    @Headers("read_timeout:30")
    @POST("v1/pay/premium.joa")
    fun postPremiumJoa(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @Headers("read_timeout:30")
    @POST("v1/pay/preview.joa")
    fun postPreviewJoa(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v1/pay/support_coupon.joa")
    fun postSupportCoupon(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v1/pay/verify_play_store.joa")
    fun postVerifyPlayStore(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v2/pay/google_play/verify_subscriptions.joa")
    fun postVerifySubscriptions(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @Headers("read_timeout:30")
    @POST("v1/pay/finish.joa")
    fun postFinishJoa(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    @FormUrlEncoded
    @POST("v1/pay/buy_nobless_ticket.joa")
    fun postBuyNoblessTicket(@FieldMap params: Map<String, String>) : Call<BaseResponse>

    /**
     * Buying an ebook answers with a BookDetailResult instead of BaseResponse;
     * postBuyEbookRetrofit posts to the same path but keeps the body as a String.
     */
    @FormUrlEncoded
    @POST("v1/pay/ebook.joa")
    fun postBuyEbook(@FieldMap params: Map<String, String>) : Call<BookDetailResult>
}
