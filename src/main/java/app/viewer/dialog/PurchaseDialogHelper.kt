/*
 * Drives the chapter-access dialogs of a reader. requestBookDetail fetches the book detail, and
 * CouponInfoCallback uses that detail and the rent-coupon JSON to pick the rent, buy-options,
 * coupon, preview or purchase dialog. Each dialog's click and cancel listeners receive this helper
 * or the activity, and the request methods (handleResult, requestPremium, useRentCoupon) send the
 * actual purchase or rent calls. All methods share one parameter map, baseParameter, created once
 * per helper: the show methods write book_code and cid into it and the request methods read them
 * back. A show call must therefore precede the request it leads to.
 */
package app.viewer.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.adapter.OnClickDispatcher
import app.ebook.DialogClickListener
import app.ebook.MultiActionClickListener
import app.prefs.ServerConfig
import app.util.AppUtils
import com.belnovex.mobile.bookdetail.BookDetailActionClickListener
import com.belnovex.mobile.bookdetail.CashAlertClickListener
import com.belnovex.mobile.bookdetail.DialogActionClickListener
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderActionClickListener
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.api.getBookDetailInfoRetrofit
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import com.belnovex.mobile.retrofit.requester.RetrofitBook
import com.belnovex.mobile.retrofit.requester.RetrofitPay
import com.belnovex.mobile.retrofit.requester.RetrofitUser
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class PurchaseDialogHelper(context: Activity)  {

    /**
     * Public because CouponInfoCallback and the dialog listeners reach the activity through
     * manager.activity to show their dialogs.
     */
    val activity: Activity = context

    val retrofitPay = RetrofitPay()
    /**
     * Fetched once at construction, this single parameter object is changed in place by every
     * method below. Keys written by one call, such as category or rent_id, stay in it for all
     * later requests made through the same helper.
     */
    val baseParameter = RetrofitRequester.getBaseParameter(activity)
    private val retrofitBook = RetrofitBook()

    // 구매 유도 다이얼로그
    fun showPurchaseDialog(mContext: Activity, requestCode: Int, bookCode: String, cid: String, sortNo: Int
        ,dicCoupon: JSONObject, chapterCnt: Int, premium_price: String) {

        // params is the shared baseParameter itself, so these keys are what handleResult and
        // requestPremium later read and send.
        val params = this.baseParameter
        params.put("book_code", bookCode)
        params.put("cid", cid)
        params.put("sortno", sortNo.toString())

        // Only codes 9929 and 9930 first check for a usable rent coupon. If this branch shows a
        // dialog it returns; otherwise control falls through to the second when, which also lists
        // both codes and shows the plain purchase prompt.
        when (requestCode) {
            9929, 9930 -> {
                val rentChapterCnt = if (AppUtils.hasText(dicCoupon.toString())) dicCoupon.optInt("rent_chapter_cnt") else 0
                val rentUseCnt = if (AppUtils.hasText(dicCoupon.toString())) dicCoupon.optInt("rent_use_cnt") else 0
                // Remaining coupons are granted minus used. For example, rent_chapter_cnt 5 and
                // rent_use_cnt 2 give 3, which enters the rent check below.
                val restCoupon = if (AppUtils.hasText(dicCoupon.toString())) rentChapterCnt - rentUseCnt else 0
                val rentId = AppUtils.optStringSafe("rent_id", dicCoupon)

                // 대여권 보유 시 회차 이용가능 여부 확인
                if (restCoupon > 0) {
                    // 회차이용 가능 여부 확인
                    val denyChapterCnt = if (AppUtils.hasText(dicCoupon.toString())) dicCoupon.optInt("deny_chapter_cnt") else 0
                    // True means the chapter lies beyond the rentable range. With 100 chapters, 10
                    // denied and sortNo 95, 90 < 95 holds, so the purchase-needed prompt replaces
                    // the rent choice.
                    val chapterStatus = (chapterCnt - denyChapterCnt) < sortNo
                    // The holder exists before the dialog so the listeners built inside the
                    // constructor call can be handed it and reach the dialog once element is
                    // assigned.
                    val purchaseDialog = Ref.ObjectRef<DialogAlert>()
                    purchaseDialog.element = if (chapterStatus) { // 대여권 이용불가 안내 다이얼로그(구매유도)
                        DialogAlert(mContext, "", ""
                            , "구매가 필요한 회차입니다.\n딱지 ${AppUtils.formatPriceWithUnit(activity, 1, premium_price)}으로\n구매하시겠습니까?"
                            , CashSubmitClickListener(mContext, this@PurchaseDialogHelper, cid, purchaseDialog)
                            , CashAlertClickListener(mContext, this@PurchaseDialogHelper, purchaseDialog), "취소", "확인")
                    } else { // 대여권 사용 다이얼로그
                        DialogAlert(mContext, "대여권 이벤트 회차", "보유 대여권: ${restCoupon}장"
                            , "감상 방법을 선택하세요", ConfirmCashClickListener(this@PurchaseDialogHelper, requestCode, cid, purchaseDialog)
                            , PurchaseClickListener(this@PurchaseDialogHelper, mContext, cid, rentId, bookCode, purchaseDialog)
                            , "딱지로 구매", "대여")
                    }
                    // Clears the default window background so only the dialog's own content is
                    // drawn.
                    purchaseDialog.element.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    purchaseDialog.element.show()
                    purchaseDialog.element.setOnCancelListener(ViewerCancelListener(this@PurchaseDialogHelper))
                    return
                }
            }
        }

        when (requestCode) {
            // Codes not in this list show no dialog at all.
            9917, 9922, 9925, 9934, 9929, 9930 -> {
                val purchaseDialog = Ref.ObjectRef<DialogAlert>()
                purchaseDialog.element = DialogAlert(mContext, "", ""
                    , "구매가 필요한 회차입니다.\n딱지 ${AppUtils.formatPriceWithUnit(mContext, 1, premium_price)}으로\n구매하시겠습니까?"
                    , DialogDismissClickListener(mContext, purchaseDialog, 1), CashPurchaseClickListener(mContext, this@PurchaseDialogHelper, cid, purchaseDialog), "취소", "확인")
                purchaseDialog.element.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // This path alone skips show() while the activity is finishing. The cancel
                // listener is still attached either way.
                if (!mContext.isFinishing) {
                    purchaseDialog.element.show()
                }
                purchaseDialog.element.setOnCancelListener(ViewerCancelListener2(mContext))
            }
        }
    }

    /**
     * Reads the coupon counts as strings and converts them. It offers the rent choice only when
     * coupons remain and the chapter is inside the rentable range, and otherwise falls back to the
     * purchase prompt.
     */
    fun showCouponDialog(mContext: Activity, bookCode: String, cid: String, sortNo: Int
                       ,dicCoupon: JSONObject, chapterCnt: Int, premium_price: String) {

        val params = this.baseParameter
        params.put("book_code", bookCode)
        params.put("cid", cid)

        // 보유중인 대여권
        val purchaseDialog = Ref.ObjectRef<DialogAlert>()
        val rentChapterCnt = AppUtils.optStringSafe("rent_chapter_cnt", dicCoupon)
        val rentUseCnt = AppUtils.optStringSafe("rent_use_cnt", dicCoupon)
        val restCoupon = rentChapterCnt!!.toInt() - rentUseCnt!!.toInt()

        // 회차이용 가능 여부 확인
        val denyChapterCnt = AppUtils.optIntSafe("deny_chapter_cnt", dicCoupon)
        // The sense is the reverse of showPurchaseDialog: true here means rentable. For example,
        // 100 chapters, 10 denied and sortNo 90 give 90 >= 90, which is true.
        val chapterStatus = (chapterCnt - denyChapterCnt) >= sortNo
        val rentId = AppUtils.optStringSafe("rent_id", dicCoupon)

        if (restCoupon > 0 && chapterStatus) {
            purchaseDialog.element = DialogAlert(mContext, "대여권 이벤트 회차", "보유 대여권: ${restCoupon}장"
                , "감상 방법을 선택하세요."
                , MultiActionClickListener(
                    this@PurchaseDialogHelper,
                    mContext,
                    cid,
                    purchaseDialog,
                    2
                ), PurchaseClickListener(this@PurchaseDialogHelper, mContext, cid, rentId, bookCode, purchaseDialog)
                , "딱지로 구매", "대여")
            purchaseDialog.element.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            purchaseDialog.element.show()
            purchaseDialog.element.setOnCancelListener(MultiCancelListener(this@PurchaseDialogHelper, 1))

        } else {
            purchaseDialog.element = DialogAlert(mContext, "", ""
                , "구매가 필요한 회차입니다.\n딱지 ${AppUtils.formatPriceWithUnit(activity, 1, premium_price)}으로\n구매하시겠습니까?"
                , OnClickDispatcher(9, this@PurchaseDialogHelper, purchaseDialog), ViewerBackListener(mContext, this@PurchaseDialogHelper, cid, purchaseDialog), "취소", "확인")
            purchaseDialog.element.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            purchaseDialog.element.show()
            purchaseDialog.element.setOnCancelListener(OwnerCancelListener(this@PurchaseDialogHelper))
        }

    }

    /**
     * Sends the purchase request that matches the code, using book_code from the shared map, which
     * an earlier show call is expected to have stored. Codes 9917, 9922, 9929 and 9930 go through
     * requestPremium; codes outside the four branches send nothing.
     */
    fun handleResult(requestCode: Int, bookCid: String?) {

        val mContext = activity

        val retrofitPay = this.retrofitPay
        val params = this.baseParameter
        val bookCode = params["book_code"]

        when (requestCode) {
            9917, 9922, 9929, 9930 -> {
                requestPremium(mContext, bookCid)
            }
            9925 -> {
                retrofitPay.postPreviewJoa(params, ViewerLaunchListener(mContext, bookCid, bookCode))
            }
            9934 -> {
                retrofitPay.postFinishJoa(params, PurchaseCompleteListener(mContext, bookCid, bookCode))
            }
        }
    }

    /**
     * Starts the flow by posting the shared parameters, with category 0 and the book code, to a
     * Retrofit instance built on each call from the api_host setting. The scalars converter
     * delivers the body as a raw String, which CouponInfoCallback parses. enqueue makes the call
     * asynchronous, so the dialog appears only once the reply arrives.
     */
    fun requestBookDetail(requestCode: Int, sortNo: Int, bookCode: String, cid: String, couponData: JSONObject) {

        val params = this.baseParameter

        params.put("category", "0")
        params.put("book_code", bookCode)

        Retrofit.Builder()
            .baseUrl(ServerConfig.getString("api_host"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(getBookDetailInfoRetrofit::class.java)
            .getRetrofit(params)
            .enqueue(CouponInfoCallback(couponData, this@PurchaseDialogHelper, requestCode, cid, sortNo, bookCode))
    }

    // 딱지로 유료 공개회차 이용
    fun requestPremium(mContext: Activity?, book_cid: String?) {
        val params = this.baseParameter
        // A cid already stored by a show call wins over the argument; book_cid is used only when
        // the map has no cid. A missing book code is sent to the listener as an empty string.
        val cid = params["cid"] ?: book_cid
        val bookCode = params["book_code"] ?: ""
        retrofitPay.postPremiumJoa(
            params,
            BuyCompleteListener(mContext!!, cid, bookCode)
        )
    }

    // 대여권 사용
    fun useRentCoupon(mContext: Activity?, book_cid: String?, rentId: String?, bookCode: String?) {
        val retrofitUser = RetrofitUser()
        val params = this.baseParameter

        // Missing values are stored as empty strings. Both keys stay in the shared map for any
        // later request from this helper.
        params.put("rent_id", rentId ?: "")
        params.put("book_code", bookCode ?: "")
        retrofitUser.postRentCouponUse(params, RentCouponListener(mContext!!, book_cid, bookCode))
    }

    /**
     * Receives the book-detail reply and routes to exactly one dialog. It keeps the original
     * request arguments so it can pass them on.
     */
    class CouponInfoCallback(
        private val dicCoupon: JSONObject,
        private val manager: PurchaseDialogHelper,
        private val requestCode: Int,
        private val cid: String,
        private val sortNo: Int,
        private val bookCode: String
    ) : Callback<String> {

        override fun onResponse(call: Call<String>, response: Response<String>) {
            // An unsuccessful HTTP response or an empty body ends here with no dialog. Only a
            // network failure or a JSON parse error shows the API error dialog.
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    try {
                        val book = ItemBookDetailInfo.getParseData(AppUtils.optJsonObjectSafe("book", JSONObject(body)))

                        book.coupon_rent_data = dicCoupon.toString()

                        // Routing depends on two values. With noblepre_status Y, a received rent
                        // coupon leads to showRentDialog and no coupon to showBuyOptionsDialog.
                        // With any other status, a coupon leads to showCouponDialog; without one,
                        // the flow leads to the preview dialog or the purchase prompt.
                        if (book.noblepre_status == "Y") {
                            val rentStatus = AppUtils.optStringSafe("is_rent_coupon_recieved", dicCoupon)
                            if (rentStatus == "Y") {
                                // 대여권 사용자
                                manager.showRentDialog(manager.activity, requestCode, cid, sortNo, bookCode, dicCoupon, book.cnt_chapter)
                            } else {
                                // 미보유자 (구매 유도 다이얼로그)
                                manager.showBuyOptionsDialog(manager.activity, requestCode, bookCode, cid, sortNo)
                            }
                        } else {
                            val rentStatus = AppUtils.optStringSafe("is_rent_coupon_recieved", dicCoupon)
                            if (rentStatus == "Y") {
                                // 대여권 사용자
                                manager.showCouponDialog(manager.activity, bookCode, cid, sortNo, dicCoupon, book.cnt_chapter, book.premium_price)
                            } else {
                                val changeDate = AppUtils.reformatDate(book.premium_change_date, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss")
                                // True when the time difference between the change date and now
                                // comes back negative.
                                val timeStatus = 0 > AppUtils.getTimeDifference(1, changeDate, AppUtils.getNowDateTime())
                                // The preview dialog needs all four conditions: a negative
                                // difference, status W, a change date with text, and a change date
                                // other than the literal FALSE. Anything else gets the purchase
                                // prompt.
                                if (timeStatus && (book.noblepre_status == "W") && AppUtils.hasText(book.premium_change_date) && ("FALSE" != book.premium_change_date)) {
                                    // 예약 회차
                                    manager.showPreviewDialog(manager.activity, requestCode, cid, sortNo)
                                } else {
                                    // 구매 유도 다이얼로그
                                    manager.showPurchaseDialog(manager.activity, requestCode, bookCode, cid, sortNo, dicCoupon, book.cnt_chapter, book.premium_price)
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        AppUtils.postApiErrorDialog(manager.activity)
                    }
                }
            }
        }

        override fun onFailure(call: Call<String>, t: Throwable) {
            AppUtils.postApiErrorDialog(manager.activity)
        }

    }

    /**
     * Offers renting when coupons remain and the chapter is within range; otherwise it shows the
     * two-way buy dialog. Besides book_code and cid, it stores rent_id in the shared map.
     */
    fun showRentDialog(context: Activity, requestCode: Int, cid: String, sortNo: Int, bookCode: String, dicCoupon: JSONObject, cntChapter: Int) {
        
        val rentId = AppUtils.optStringSafe("rent_id", dicCoupon)

        val params = this.baseParameter
        params.put("book_code", bookCode)
        params.put("cid", cid)
        params.put("rent_id", rentId!!)

        // 보유중인 대여권
        val useCnt = AppUtils.optIntSafe("rent_use_cnt", dicCoupon)
        // rent_chapter_cnt may come as text or as a number. Text is parsed when present, otherwise
        // the numeric reading is used. For example, "5" with rent_use_cnt 2 leaves 3.
        val rentCnt = if (AppUtils.hasText(AppUtils.optStringSafe("rent_chapter_cnt", dicCoupon))) {
            val rentChapterCnt = AppUtils.optStringSafe("rent_chapter_cnt", dicCoupon)
            rentChapterCnt.toInt()
        } else {
            AppUtils.optIntSafe("rent_chapter_cnt", dicCoupon)
        }
        val restCoupon = rentCnt - useCnt

        val denyChapterCnt = AppUtils.optIntSafe("deny_chapter_cnt", dicCoupon)
        // Same sense as showPurchaseDialog: true means beyond range, so the rent dialog requires
        // this to be false.
        val chapterStatus = (cntChapter - denyChapterCnt) < sortNo
        val purchaseDialog = Ref.ObjectRef<DialogAlert>()

        if (restCoupon > 0 && !chapterStatus) {
            purchaseDialog.element = DialogAlert(context, "대여권 이벤트 회차", "보유 대여권: ${restCoupon}장"
                , "감상 방법을 선택하세요."
                , PurchaseClickListener(
                    this@PurchaseDialogHelper,
                    context,
                    cid,
                    rentId,
                    bookCode,
                    purchaseDialog
                ), DialogActionClickListener(context, purchaseDialog)
                , "대여", "이용권 구매")
        } else {
            purchaseDialog.element = DialogAlert(context, "노블X프리 동시 연재", "${sortNo}화"
                , "감상 방법을 선택하세요."
                , BookDetailActionClickListener(this@PurchaseDialogHelper, requestCode, cid, context, purchaseDialog)
                , DialogClickListener(5, context, purchaseDialog)
                , "딱지로 구매", "이용권 구매")

        }

        purchaseDialog.element.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        purchaseDialog.element.show()
        purchaseDialog.element.setOnCancelListener(ContextCancelListener(context))
    }

    /**
     * Reached for noblepre_status Y without a rent coupon. It stores book_code and cid so a later
     * premium request can read them.
     */
    fun showBuyOptionsDialog(context: Activity, requestCode: Int, bookCode: String, cid: String, sortNo: Int) {

        val params = this.baseParameter
        params.put("book_code", bookCode)
        params.put("cid", cid)
        
        val purchaseDialog = Ref.ObjectRef<DialogAlert>()
        purchaseDialog.element = DialogAlert(context, "노블X프리 동시 연재", "${sortNo}화"
            , "감상 방법을 선택하세요."
            , UseCashSubmitListener(this@PurchaseDialogHelper, requestCode, cid, context, purchaseDialog)
            , ReaderActionClickListener(4, context, purchaseDialog)
            , "딱지로 구매", "이용권 구매")


        purchaseDialog.element.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        purchaseDialog.element.show()
        purchaseDialog.element.setOnCancelListener(ViewerDismissListener(context))
    }

    /**
     * Only cid is stored here, so book_code keeps whatever an earlier call left in the shared map.
     */
    fun showPreviewDialog(context: Activity, requestCode: Int, cid: String, sortNo: Int) {
        val params = this.baseParameter
        params.put("cid", cid)

        val purchaseDialog = Ref.ObjectRef<DialogAlert>()
        purchaseDialog.element = DialogAlert(context, "프리미엄 전환 예정 작품"
            , "${sortNo}화"
            , "감상 방법을 선택하세요.\n(프리미엄 전환 시 딱지로만 감상 가능)"
            , CashCancelClickListener(this@PurchaseDialogHelper, requestCode, cid, context, purchaseDialog)
            , DialogClickListener(6, context, purchaseDialog)
            , "딱지로 구매", "이용권 구매")

        purchaseDialog.element.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        purchaseDialog.element.show()
        purchaseDialog.element.setOnCancelListener(ContextCancelListener(context))
    }

    companion object {

        @JvmStatic
        fun showNotAvailableDialog(context: Activity) {
            val purchaseDialog = Ref.ObjectRef<DialogAlert>()
            // Nulls are passed for the first listener and its label, so the dialog is built with
            // only the confirm button's listener and text.
            purchaseDialog.element = DialogAlert(context, "", ""
                , "해당 회차는 구매할 수 없습니다."
                , null, OnClickDispatcher(8, context, purchaseDialog), null, "확인")

            purchaseDialog.element.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            purchaseDialog.element.show()
            purchaseDialog.element.setOnCancelListener(ActivityCancelListener(context))
        }
        
        @JvmStatic
        fun showServiceNoticeDialog(context: Activity) {
            val purchaseDialog = Ref.ObjectRef<DialogAlert>()
            purchaseDialog.element = DialogAlert(context, "", ""
                , "이 작품은 습작 작품으로 구매하신\n회차 외에는 서비스를 제공하지 않습니다."
                , null
                , DialogDismissClickListener(context, purchaseDialog, 0)
                , null, "확인")
            purchaseDialog.element.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            purchaseDialog.element.show()
            // Unlike the instance dialogs, cancelling here hands the activity itself, not a
            // helper, to the cancel listener.
            purchaseDialog.element.setOnCancelListener(MultiCancelListener(context, 0))
        }
        
        
    }

}
