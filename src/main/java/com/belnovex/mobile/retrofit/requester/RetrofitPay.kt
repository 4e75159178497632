/*
 * Groups payApi requests for cash items, coupons, flat-rate subscriptions, auto-charge status,
 * episode purchases, and Google Play verification and subscription tokens. Each method only
 * enqueues its call with baseCallback, so the methods differ in the flags they choose. Most show
 * progress and error dialogs. The auto-charge status call and the four Google subscription calls
 * run silently and use isCallOnFailedWhenIsAlertFalse so the listener still hears about errors.
 */
package com.belnovex.mobile.retrofit.requester

import com.belnovex.mobile.retrofit.BelnovexRetrofit
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.AuthResult
import com.belnovex.mobile.retrofit.model.AutochargeCashMemberStatusResult
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.BookDetailResult
import com.belnovex.mobile.retrofit.model.CashListResult
import com.belnovex.mobile.retrofit.model.KcpSubscribeInfoJoa
import com.belnovex.mobile.retrofit.model.MembershipCouponResult
import com.belnovex.mobile.retrofit.model.SubscribeExpectInfo

class RetrofitPay {
    private val payApi = BelnovexRetrofit.payApi

    fun getCashItemList(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<CashListResult>,
    ) {
        payApi.getCashItemList(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 쿠폰결제
     */
    fun postBuyNoblessTicket(
            map: Map<String, String>,
            dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        payApi.postBuyNoblessTicket(map).enqueue(baseCallback(dataListener, true))
    }

    fun postSupportCoupon(
            map: Map<String, String>,
            dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        payApi.postSupportCoupon(map).enqueue(baseCallback(dataListener, true))
    }

    fun postPreviewJoa(
            map: Map<String, String>,
            dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        payApi.postPreviewJoa(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 정액제 구독 취소
     */
    fun postFinishJoa(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        payApi.postFinishJoa(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 정액제 구독 상태
     */
    fun postKcpSubscribeStatusJoa(
            map: Map<String, String>,
            dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        payApi.postKcpSubscribeStatusJoa(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 정액제 구독 등록, 연장, 변경 상태
     */
    fun postPremiumJoa(
            map: Map<String, String>,
            dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        payApi.postPremiumJoa(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 정액제 정보 조회
     */
    fun getKcpSubscribeInfoJoa(
            map: Map<String, String>,
            dataListener: RetrofitDataListener<KcpSubscribeInfoJoa>,
    ) {
        payApi.getKcpSubscribeInfoJoa(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 오토차지 회원 상태 조회
     */
    fun postAutochargeCashMemberStatus(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<AutochargeCashMemberStatusResult>,
    ) {
        // isProgress and isAlert are false, so no progress entry or error dialog appears.
        // isCallOnFailedWhenIsAlertFalse still sends onFailed(0, net_error_json text) on a
        // transport or HTTP failure, provided DialogManager.context is non-null.
        payApi.postAutochargeCashMemberStatus(map)
            .enqueue(baseCallback(dataListener, false, false, isCallOnFailedWhenIsAlertFalse = true))
    }

    /**
     * 멤버쉽 쿠폰 조회
     */
    fun getMembershipCoupon(
            map: Map<String, String>,
            dataListener: RetrofitDataListener<MembershipCouponResult>,
    ) {
        payApi.getMembershipCoupon(map).enqueue(baseCallback(dataListener, true))
    }

    fun getItemNoblessTicketList(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<AuthResult>,
    ) {
        payApi.getItemNoblessTicketList(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 에피소드 구매 결제
     */
    fun postBuyEbook(
        map: Map<String, String>,
        isIgnoreNetErrorCode: Boolean = false,
        dataListener: RetrofitDataListener<BookDetailResult>,
    ) {
        // isAlert is true by position. When isIgnoreNetErrorCode is true, a body rejected by
        // ResponseHandler2 still reaches onSuccess, and the listener must read its error fields
        // itself. Because dataListener follows a defaulted parameter, callers pass it by name or
        // give all three arguments in order.
        payApi.postBuyEbook(map).enqueue(baseCallback(dataListener, true, true, isIgnoreNetErrorCode = isIgnoreNetErrorCode))
    }

    fun postRentCouponUse(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        payApi.postPreviewJoa(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * Google play 결제 검증
     */
    fun postVerifyPlayStore(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        // Play Store purchase verification keeps progress and error dialogs on, unlike the
        // subscription calls that follow.
        payApi.postVerifyPlayStore(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * Google 결제 구독 만료일
     */
    fun getSubscriptionsExpectInfo(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<SubscribeExpectInfo>,
    ) {
        // This runs silently like the auto-charge status call. Failures reach the listener only
        // through onFailed with code 0.
        payApi.getSubscriptionsExpectInfo(map).enqueue(baseCallback(dataListener, false, false, isCallOnFailedWhenIsAlertFalse = true))
    }

    /**
     * Google 결제 토큰 등록
     */
    fun postCreateSubscriptionsToken(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        // Token registration follows the same silent path, with no progress entry or error dialog.
        payApi.postCreateSubscriptionsToken(map).enqueue(baseCallback(dataListener, false, false, isCallOnFailedWhenIsAlertFalse = true))
    }

    /**
     * Google 결제 토큰 삭제(만료)
     */
    fun postRemoveSubscriptionsToken(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        // Token removal follows the same silent path, and failures are reported only through
        // onFailed.
        payApi.postRemoveSubscriptionsToken(map).enqueue(baseCallback(dataListener, false, false, isCallOnFailedWhenIsAlertFalse = true))
    }

    /**
     * Google 결제 구독 구매 유효성 검사
     */
    fun postVerifySubscriptions(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        // The subscription purchase check also runs silently, so transport and HTTP errors surface
        // only through the listener's onFailed.
        payApi.postVerifySubscriptions(map).enqueue(baseCallback(dataListener, false, false, isCallOnFailedWhenIsAlertFalse = true))
    }
}
