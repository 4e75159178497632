/*
 * Runs the book detail screen's paid purchase and rental flow. postPremiumJoaDialog picks one of
 * three confirmation dialogs from the price, the coupon count and the rental coupon flag held by
 * ActivityBookDetail. Confirming calls postPremiumJoa with "buyrent" or "buy", while the rental
 * dialog hands its confirm click to ActionClickListener2. On a successful response, postPremiumJoa
 * refreshes the activity, logs the purchase and shows a result dialog whose second button calls
 * openBookViewer. Every path casts the fragment's context straight to ActivityBookDetail, so it
 * must be hosted there.
 */
package com.belnovex.mobile.bookdetail

import app.analytics.AnalyticsLogger
import android.content.Intent
import android.view.View
import app.reader.listeners.ClickDispatcher
import app.ui.ActionClickListener2
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.os.bundleOf
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.requester.RetrofitPay
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.util.AppUtils
import kotlin.jvm.internal.Ref

class BookDetailDialogModel(private val fragment: FragmentMainBookDetailList) {
    fun postPremiumJoa(
        type: String,
        requestMap: Map<String, String>,
    ) {
        val request = RetrofitPay()
        // The bundle starts with only "type"; the success branch adds a data_testid that matches
        // the chosen type before logging.
        val loggerParcel = bundleOf(
            Pair("type", "bookdetail_purchase")
        )
        // 프리미엄 조아 구매, 대여
        request.postPremiumJoa(requestMap, object : RetrofitDataListener<BaseResponse> {
            override fun onSuccess(data: BaseResponse) {
                // The response can arrive after the fragment has detached, and returning here
                // keeps the requireContext calls below from throwing.
                if (fragment.context == null) {
                    return
                }

                // Only status 1 counts as success; a null or any other status ends silently, with
                // no dialog and no log.
                if (data.status != null && data.status == 1) {
                    // Only "buy" and "rent" are matched exactly, so "buyrent" and any unknown type
                    // fall into the combined rent-and-buy message.
                    val message = when (type) {
                        "buy" -> {
                            loggerParcel.putString("data_testid", "joa-bookdetail-purchase-quick-buy")
                            "구매가 완료되었습니다."
                        }
                        "rent" -> {
                            loggerParcel.putString("data_testid", "joa-bookdetail-purchase-quick-rent")
                            "대여가 완료되었습니다."
                        }
                        else -> {
                            loggerParcel.putString("data_testid", "joa-bookdetail-purchase-quick-rentbuy")
                            "대여 및 구매가 완료되었습니다."
                        }
                    }
                    (fragment.requireContext() as ActivityBookDetail).setBookDetailInfo(true)
                    AnalyticsLogger.INSTANCE.logBookPurchase(fragment.requireContext(), loggerParcel)
                    // Declared before construction so the button lambdas can refer to it; they
                    // only run on click, after the assignment below has finished.
                    var dialog: DialogAlert? = null
                    dialog = DialogAlert(
                        fragment.requireContext(),  "",  "",  message,
                        { dialog?.dismiss()
                        },
                        { openBookViewer(dialog, requestMap) },
                        "닫기",
                        "바로보기"
                    )
                    dialog!!.getWindow()?.run {
                        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    dialog!!.show()
                }
            }
        })
    }


    /**
     * "바로보기" button of the purchase result dialog: closes it and opens the viewer at the bought
     * chapter.
     */
    fun openBookViewer(dialog: DialogAlert?, requestMap: Map<String, String>) {
        dialog?.dismiss()
        val intent = Intent(fragment.requireContext(), ActivityViewerV2::class.java)
        // The map must hold a "cid" entry; without one, the cast throws before the viewer opens.
        val cid = requestMap["cid"] as String
        // cid가 쉼표로 이어진 경우 첫 번째 값만 사용
        if (cid.contains(",")) {
            // With "120,121" this passes "120", so a multi-chapter purchase opens at its first
            // chapter.
            intent.putExtra("book_cid", cid.substring(0, cid.indexOf(",")))
        } else {
            intent.putExtra("book_cid", cid)
        }
        intent.putExtra("need_parent_status", false)
        intent.putExtra("continuing_read_status", false)
        intent.putExtra("favorite_continuing_read_status", false)
        intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(fragment.requireContext(), "챕터구입"))
        // The previous screen name is added only when AppUtils.hasText accepts it; otherwise the
        // extra is left out.
        if (AppUtils.hasText(AppUtils.getScreenName(fragment.requireContext()))) {
            intent.putExtra("previous_screen_name", AppUtils.getScreenName(fragment.requireContext()))
        }
        fragment.requireContext().startActivity(intent)
    }

    fun postPremiumJoaDialog(
        requestMap: Map<String, String>,
        belnovex_price: Int,
        coupon_count: Int
    ) {
        var dialog: DialogAlert? = null

        // The coupon flag is read from the activity each time, so the dialog matches the
        // activity's latest coupon data.
        val rentCouponData = (fragment.requireContext() as ActivityBookDetail).rentCouponData
        val isRentCouponReceived = AppUtils.optStringSafe("is_rent_coupon_recieved", rentCouponData)
        // With a price of 300, 2 coupons and flag "Y", the combined coupon-and-purchase dialog is
        // shown. With price 0 and the same coupons, the rental-only dialog is shown. Any other
        // mix, including price 0 with no coupons, falls to the plain purchase dialog.
        if (belnovex_price>0 && coupon_count > 0 && isRentCouponReceived == "Y") {
            //구매
            val price = AppUtils.formatPriceWithUnit(fragment.requireContext(), belnovex_price, fragment.itemBookDetailInfo.premium_price)

            //구매 / 대여 겸용일 경우 구분
            dialog = DialogAlert(fragment.requireContext(), "", "",  "대여권 사용: ${coupon_count}장 \n"+
                    "딱지구매: ${price}"+"\n진행하시겠습니까?" ,
                {
                    dialog?.dismiss()
                }, {
                        dialog?.dismiss()
                        postPremiumJoa("buyrent", requestMap)
                    },
                "취소",  "확인")
            dialog!!.getWindow()?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog!!.show()
        }
        else if(belnovex_price==0 && coupon_count > 0 && isRentCouponReceived == "Y") {
            // The holder exists before the dialog so both listeners can receive it at construction
            // and read the dialog once element is set.
            val rentDialog = Ref.ObjectRef<DialogAlert?>()
            rentDialog.element = DialogAlert(fragment.requireContext(), "", "", "대여권 ${coupon_count}장으로 대여하시겠습니까?" ,
                ClickDispatcher(rentDialog, 9), ActionClickListener2(rentDialog, 1, this, requestMap),
                "취소",  "확인")
            rentDialog.element!!.getWindow()?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            rentDialog.element!!.show()
        }
        else {
            //구매
            val price = AppUtils.formatPriceWithUnit(fragment.requireContext(), belnovex_price, fragment.itemBookDetailInfo.premium_price)
            // The price text comes from formatPriceWithUnit, which combines belnovex_price with
            // the book's premium_price.
            dialog = DialogAlert(fragment.requireContext(), "", "",  "딱지 ${price}으로 구매하시겠습니까?" ,
                {
                    dialog?.dismiss()
                }, {
                    dialog?.dismiss()
                    postPremiumJoa("buy", requestMap)
                },
                "취소",  "확인")
            dialog!!.getWindow()?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog!!.show()
        }
    }

    companion object {
        /** "확인" of the rental dialog (ActionClickListener2 kind 1): closes it and rents with the coupons. */
        @JvmStatic
        fun rentJoaCash(dialog: Ref.ObjectRef<*>, model: BookDetailDialogModel, requestMap: Map<String, Any>, view: View?) {
            (dialog.element as DialogAlert?)?.dismiss()
            // The cast is unchecked, so a non-String value in the map surfaces only later, when
            // postPremiumJoa or openBookViewer reads it.
            @Suppress("UNCHECKED_CAST")
            model.postPremiumJoa("rent", requestMap as Map<String, String>)
        }
    }
}
