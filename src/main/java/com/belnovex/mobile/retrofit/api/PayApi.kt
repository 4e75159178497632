package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.AuthResult
import com.belnovex.mobile.retrofit.model.AutochargeCashMemberStatusResult
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.BookDetailResult
import com.belnovex.mobile.retrofit.model.CashListResult
import com.belnovex.mobile.retrofit.model.KcpSubscribeInfoJoa
import com.belnovex.mobile.retrofit.model.MembershipCouponResult
import com.belnovex.mobile.retrofit.model.SubscribeExpectInfo
import qh.b_2
import vh.d_2
import vh.e_2
import vh.f_2
import vh.k_2
import vh.o_2
import vh.u_2

/**
 * All calls take a flat string map, so every key holds one value and numeric fields must be passed
 * as text.
 */
interface PayApi {
    @f_2("v1/pay/membership_coupon.joa")
    fun getMembershipCoupon(@u_2 params: Map<String, String>) : b_2<MembershipCouponResult>

    @f_2("v1/pay/kcp_subscribe_info.joa")
    fun getKcpSubscribeInfoJoa(@u_2 params: Map<String, String>) : b_2<KcpSubscribeInfoJoa>

    @f_2("v1/pay/subscribe_expect_info.joa")
    fun getSubscriptionsExpectInfo(@u_2 params: Map<String, String>) : b_2<SubscribeExpectInfo>

    @f_2("v1/pay/nobless_ticket_list.joa?")
    fun getItemNoblessTicketList(@u_2 params: Map<String, String>) : b_2<AuthResult>

    @f_2("v1/pay/cash_item_list.joa")
    fun getCashItemList(@u_2 params: Map<String, String>) : b_2<CashListResult>

    @e_2
    @o_2("v2/pay/kcp/autocharge_cash_member_status")
    fun postAutochargeCashMemberStatus(@d_2 params: Map<String, String>) : b_2<AutochargeCashMemberStatusResult>

    @e_2
    @o_2("v2/pay/token/create_subscriptions_token.joa")
    fun postCreateSubscriptionsToken(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v2/pay/token/remove_subscriptions_token.joa")
    fun postRemoveSubscriptionsToken(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v1/pay/kcp_subscribe_status.joa")
    fun postKcpSubscribeStatusJoa(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    /**
     * Of the pay calls, only this one, postPreviewJoa and postFinishJoa carry "read_timeout:30";
     * keep it when copying any of them.
     */
    @e_2
    @k_2("read_timeout:30")
    @o_2("v1/pay/premium.joa")
    fun postPremiumJoa(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @k_2("read_timeout:30")
    @o_2("v1/pay/preview.joa")
    fun postPreviewJoa(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v1/pay/support_coupon.joa")
    fun postSupportCoupon(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v1/pay/verify_play_store.joa")
    fun postVerifyPlayStore(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    /**
     * This call uses the v2 google_play path while postVerifyPlayStore stays on v1; they are
     * separate endpoints.
     */
    @e_2
    @o_2("v2/pay/google_play/verify_subscriptions.joa")
    fun postVerifySubscriptions(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @k_2("read_timeout:30")
    @o_2("v1/pay/finish.joa")
    fun postFinishJoa(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v1/pay/buy_nobless_ticket.joa")
    fun postBuyNoblessTicket(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    /**
     * Unlike the other pay posts, which read BaseResponse, this one reads BookDetailResult;
     * postBuyEbookRetrofit hits the same path and types the body as String.
     */
    @e_2
    @o_2("v1/pay/ebook.joa")
    fun postBuyEbook(@d_2 params: Map<String, String>) : b_2<BookDetailResult>
}
