/*
 * Fetches the user's recurring subscription from a server and shows it, with a summary panel, a
 * payment-detail panel and a way to ask the server to change the subscription state. onCreateView
 * finds every required child view, builds the binding, shows the empty state and starts
 * requestSubscribeInfo, whose callback fills the summary according to subscribeStatus. A tap on
 * the bottom row goes through cancelClickListener to requestPayment, which on success switches
 * back to the summary and calls requestSubscribeInfo again, so the screen is redrawn from the new
 * server state. subscribeStatus and isNoneShown are the state shared between these callbacks and
 * the click listeners.
 */
package app.itemmanagement.listener

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings

import app.ui.binding.ItemManagementSubscribeBinding
import app.util.AppUtils

import com.belnovex.mobile.R
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.KcpSubscribeInfoJoa
import com.belnovex.mobile.retrofit.requester.RetrofitPay

import app.util.StringHelpers

class ItemSubscribeFragment : Fragment() {
    /**
     * Assigned once in onCreateView; reading binding before that throws
     * UninitializedPropertyAccessException, so every method here must run only after the view is
     * created.
     */
    private lateinit var _binding: ItemManagementSubscribeBinding
    private val binding: ItemManagementSubscribeBinding
        get() = _binding
    private val retrofitPay = RetrofitPay()
    @JvmField var isNoneShown = false
    /**
     * Last status from the server, empty until the first response with status 1.
     * cancelClickListener reads it at tap time to pick the pay_flag.
     */
    var subscribeStatus = ""

    /**
     * Requests the subscription with category "0" and fills the summary from the callback. Needs
     * the fragment attached, because requireContext throws otherwise, and needs binding already
     * assigned.
     */
    fun requestSubscribeInfo() {
        val params = RetrofitRequester.getBaseParameter(requireContext())
        params["category"] = "0"
        val dataListener = object : RetrofitDataListener<KcpSubscribeInfoJoa> {
            override fun onFailed(code: Int, message: String) {
                // Any failure, including a response whose status is not 1, ends in the empty
                // state.
                showLoading(false)
            }
            override fun onSuccess(data: KcpSubscribeInfoJoa) {
                // Only status 1 is treated as success.
                val res = data
                val subscribeInfoData = res.data
                when (res.status) {
                    1 -> {
                        showLoading(true)
                        subscribeStatus = subscribeInfoData.subscribe_status
                        // The wait notice is set both ways so that a repeated call after a status
                        // change also clears it.
                        if(subscribeStatus == "wait") {
                            binding.llayoutNoticeWait.visibility = View.VISIBLE
                        } else {
                            binding.llayoutNoticeWait.visibility = View.GONE
                        }
                        // For "cancel" and "N" nothing is filled in and the else branch shows the
                        // empty state instead.
                        if(subscribeStatus != "cancel" && subscribeStatus != "N") {
                            // <---구매내역-->
                            showLoading(true)
                            binding.run {
                                // For "wait" the purchase-detail row is dimmed (light gray text,
                                // icon at 30% alpha) and gets a null listener, so tapping it does
                                // nothing. Any other status gives dark text, full alpha and a
                                // listener that opens the detail panel. Passing null also drops a
                                // listener left from an earlier call.
                                val isExpected = subscribeStatus == "wait"
                                val textColor = if(isExpected) "#E6E6E6" else "#333333"
                                val iconAlpha = if(isExpected) 0.3F else 1.0F
                                val cBtnClickListener = if(isExpected) null else View.OnClickListener { setLayoutState(true) }
                                tviewPurchaseDetail.setTextColor(Color.parseColor(textColor))
                                iviewPurchaseDetail.alpha = iconAlpha
                                llayoutPurchaseDetail.setOnClickListener(cBtnClickListener)
                            }
                            // <----------->

                            if(AppUtils.hasText(subscribeInfoData.good_name)) {
                                val notice = "노블레스 정기구독"
                                val noticeColor = "#333333"
                                val sbBtnText = SpannableStringBuilder(subscribeInfoData.good_name)
                                // StringHelpers.colorFirstMatch is given the builder, the fixed notice text and its
                                // color.
                                StringHelpers.colorFirstMatch(sbBtnText, notice, noticeColor)
                                binding.tviewSubscribeTitle.setText(sbBtnText)
                            }

                            // <---내 구독 박스-->
                            binding.run {
                                // For "wait" only subscribe_date is shown as a planned start.
                                // replace swaps every hyphen for a dot, with ignoreCase false.
                                if(subscribeStatus == "wait") {
                                    // 예정인 경우에만 적용
                                    tviewSubscribeDate.text = "${subscribeInfoData.subscribe_date.replace("-", ".", false)} 시작 예정"
                                } else {
                                    // takeIf yields null for an empty start_date, so the range is
                                    // never built and the let below skips, leaving the previous
                                    // text. end_date is not checked, so an empty end_date with a
                                    // filled start_date gives text that ends in "~ ".
                                    val subScribeDate = subscribeInfoData.start_date.takeIf {
                                        it.isNotEmpty()
                                    }?.run {
                                        "${subscribeInfoData.start_date.replace("-", ".", false)} ~ ${subscribeInfoData.end_date.replace("-", ".", false)}"
                                    }
                                    subScribeDate?.let { tviewSubscribeDate.text = subScribeDate }
                                }

                                // 결제금액 적용
                                if(AppUtils.hasText(subscribeInfoData.amt_price)) {
                                    val subscribePayTextColor = "#20459E"
                                    // The text is StringHelpers.formatThousands(amt_price) followed by " 원". The next
                                    // line passes that same StringHelpers.formatThousands result to StringHelpers.colorFirstMatch, so both calls
                                    // must use the same input.
                                    val sbDetail = SpannableStringBuilder(StringHelpers.formatThousands(subscribeInfoData.amt_price).plus(" 원"))
                                    StringHelpers.colorFirstMatch(sbDetail, StringHelpers.formatThousands(subscribeInfoData.amt_price), subscribePayTextColor)
                                    tviewPurchasePrice.setText(sbDetail)
                                }
                                // "cancel_wait" shows "-" here instead of subscribe_date.
                                val isCancel = subscribeStatus == "cancel_wait"
                                // 구독 시작일은 status 값에 따라 데이터 변경
                                if(isCancel){
                                    tviewPurchaseDate.text = "-"
                                } else {
                                    tviewPurchaseDate.text = subscribeInfoData.subscribe_date.replace("-", ".", false)
                                }


                                // 결제 수단
                                val paymentMethod = subscribeInfoData.account_method
                                // account_method is shown exactly as received.
                                tviewPurchaseType.text = paymentMethod

                                // The listener reads subscribeStatus when tapped, not when
                                // attached, so a later refresh changes what a tap requests.
                                llayoutBottom.setOnClickListener(cancelClickListener)
                            }

                            binding.run {
                                // <-------- 구독 상태 시작 -------->
                                val statusColor = "#333333"
                                val statusColorRed = "#F21C23"
                                val restartColor = "#20459E"
                                // Statuses other than these three leave the circle, status text
                                // and bottom text as the layout or an earlier call left them.
                                // "cancel_wait" hides the circle, shows the status in red and
                                // colors the bottom action with restartColor.
                                when (subscribeStatus) {
                                    "wait" -> {
                                        // 이용 예정
                                        viewCircle.setBackgroundResource(R.drawable.bg_shape_circle_or)
                                        viewCircle.visibility = View.VISIBLE
                                        tviewSubscribeStatus.text = "이용 예정"
                                        tviewSubscribeStatus.setTextColor(Color.parseColor(statusColor))
                                        tviewBottom.text = "정기 구독 취소"
                                        tviewBottom.setTextColor(Color.parseColor(statusColor))
                                    }
                                    "ing" -> {
                                        // 구독 중
                                        viewCircle.setBackgroundResource(R.drawable.bg_shape_circle_gr)
                                        viewCircle.visibility = View.VISIBLE
                                        tviewSubscribeStatus.text = "구독 중"
                                        tviewSubscribeStatus.setTextColor(Color.parseColor(statusColor))
                                        tviewBottom.text = "정기 구독 해지"
                                        tviewBottom.setTextColor(Color.parseColor(statusColor))
                                    }
                                    "cancel_wait" -> {
                                        // 해지 예정
                                        viewCircle.visibility = View.GONE
                                        tviewSubscribeStatus.text = "해지 예정"
                                        tviewSubscribeStatus.setTextColor(Color.parseColor(statusColorRed))
                                        tviewBottom.text = "정기 구독 다시 시작하기"
                                        tviewBottom.setTextColor(Color.parseColor(restartColor))
                                    }
                                }
                                // <-------- 구독 상태 끝 -------->

                                // <-------- 카드명 시작 -------->
                                tviewPurchaseDetailTitle.text = subscribeInfoData.card_name

                                // <-------- 카드 번호 시작 -------->
                                tviewPurchaseDetailNum.text = subscribeInfoData.card_code
                            }
                        } else {
                            showLoading(false)
                        }
                    }
                    else -> {
                        // This routes to the listener's own onFailed, so a non-1 status shows the
                        // empty state just like a network failure.
                        onFailed(0, "")
                    }
                }
            }
        }
        // The callback arrives later, so the views keep the empty state set by the caller until
        // then.
        retrofitPay.getKcpSubscribeInfoJoa(params, dataListener)
    }

    /**
     * Switches between content and empty state: true shows the scroll view and hides llayoutNone,
     * false does the reverse. No progress indicator is touched.
     */
    fun showLoading(show: Boolean) {
        binding.run {
            if (show) {
                sviewSubscribe.visibility = View.VISIBLE
                llayoutNone.visibility = View.GONE
            } else {
                sviewSubscribe.visibility = View.GONE
                llayoutNone.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Posts pay_flag to change the subscription state. Status 1 returns to the summary panel and
     * fetches the info again. Any other status calls this listener's onFailed with code 0, which
     * hands off to the interface's own onFailed.
     */
    fun requestPayment(payFlag: String) {
        val params = RetrofitRequester.getBaseParameter(requireContext())
        params["pay_flag"] = payFlag
        val dataListener = object : RetrofitDataListener<BaseResponse> {
            override fun onFailed(code: Int, message: String) {
                super.onFailed(code, message)
            }

            override fun onSuccess(data: BaseResponse) {
                val res = data
                when (res.status) {
                    1 -> {
                        // 정기 구독 현황 조회
                        setLayoutState(false)
                        requestSubscribeInfo()
                    }
                    else -> {
                        onFailed(0, "")
                    }
                }
            }
        }
        retrofitPay.postKcpSubscribeStatusJoa(params, dataListener)
    }
    
    /**
     * Exactly one of the two wrappers is visible after each call: true shows the purchase-detail
     * wrapper, false the subscribe wrapper. isNoneShown is updated to match so the edit link can
     * toggle.
     */
    fun setLayoutState(isNone: Boolean) {
        binding.run {
            this@ItemSubscribeFragment.isNoneShown = isNone
            if (isNone) {
                llayoutWrapSubscribe.visibility = View.GONE
                llayoutWrapPurchaseDetail.visibility = View.VISIBLE
            } else {
                llayoutWrapSubscribe.visibility = View.VISIBLE
                llayoutWrapPurchaseDetail.visibility = View.GONE
            }
        }
    }

    /**
     * Each lookup throws a NullPointerException that names the missing resource. A layout that
     * lacks a required id therefore fails when the view is created, not later inside a callback.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_item_management_subscribe, container, false)

        // 필수 뷰가 없으면 해당 리소스 이름을 담아 예외 발생
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val iviewPurchaseDetail = ViewBindings.findChildViewById<ImageView>(view, R.id.iviewPurchaseDetail)
            ?: missingView(R.id.iviewPurchaseDetail)
        val llayoutBottom = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutBottom)
            ?: missingView(R.id.llayoutBottom)
        val llayoutNone = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutNone)
            ?: missingView(R.id.llayoutNone)
        val llayoutNoticeWait = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutNoticeWait)
            ?: missingView(R.id.llayoutNoticeWait)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutPurchase)
            ?: missingView(R.id.llayoutPurchase)
        val llayoutPurchaseDetail = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutPurchaseDetail)
            ?: missingView(R.id.llayoutPurchaseDetail)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutPurchasePrice)
            ?: missingView(R.id.llayoutPurchasePrice)
        val llayoutPurchaseType = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutPurchaseType)
            ?: missingView(R.id.llayoutPurchaseType)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutStatus)
            ?: missingView(R.id.llayoutStatus)
        val llayoutWrapPurchaseDetail = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutWrapPurchaseDetail)
            ?: missingView(R.id.llayoutWrapPurchaseDetail)
        val llayoutWrapSubscribe = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutWrapSubscribe)
            ?: missingView(R.id.llayoutWrapSubscribe)
        val sviewSubscribe = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.sviewSubscribe)
            ?: missingView(R.id.sviewSubscribe)
        val tviewBottom = ViewBindings.findChildViewById<TextView>(view, R.id.tviewBottom)
            ?: missingView(R.id.tviewBottom)
        ViewBindings.findChildViewById<TextView>(view, R.id.tviewNone)
            ?: missingView(R.id.tviewNone)
        val tviewPurchaseDate = ViewBindings.findChildViewById<TextView>(view, R.id.tviewPurchaseDate)
            ?: missingView(R.id.tviewPurchaseDate)
        val tviewPurchaseDetail = ViewBindings.findChildViewById<TextView>(view, R.id.tviewPurchaseDetail)
            ?: missingView(R.id.tviewPurchaseDetail)
        val tviewPurchaseDetailEdit = ViewBindings.findChildViewById<TextView>(view, R.id.tviewPurchaseDetailEdit)
            ?: missingView(R.id.tviewPurchaseDetailEdit)
        val tviewPurchaseDetailNum = ViewBindings.findChildViewById<TextView>(view, R.id.tviewPurchaseDetailNum)
            ?: missingView(R.id.tviewPurchaseDetailNum)
        val tviewPurchaseDetailTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tviewPurchaseDetailTitle)
            ?: missingView(R.id.tviewPurchaseDetailTitle)
        val tviewPurchasePrice = ViewBindings.findChildViewById<TextView>(view, R.id.tviewPurchasePrice)
            ?: missingView(R.id.tviewPurchasePrice)
        val tviewPurchaseType = ViewBindings.findChildViewById<TextView>(view, R.id.tviewPurchaseType)
            ?: missingView(R.id.tviewPurchaseType)
        val tviewSubscribeDate = ViewBindings.findChildViewById<TextView>(view, R.id.tviewSubscribeDate)
            ?: missingView(R.id.tviewSubscribeDate)
        val tviewSubscribeStatus = ViewBindings.findChildViewById<TextView>(view, R.id.tviewSubscribeStatus)
            ?: missingView(R.id.tviewSubscribeStatus)
        val tviewSubscribeTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tviewSubscribeTitle)
            ?: missingView(R.id.tviewSubscribeTitle)
        val viewCircle = ViewBindings.findChildViewById<View>(view, R.id.viewCircle)
            ?: missingView(R.id.viewCircle)

        // The cast requires the layout root to be a LinearLayout, or it throws ClassCastException.
        // Arguments are passed by position, so their order must follow the binding constructor's
        // parameter order.
        _binding = ItemManagementSubscribeBinding(view as LinearLayout, iviewPurchaseDetail, llayoutBottom,
            llayoutNone, llayoutNoticeWait, llayoutPurchaseDetail, llayoutPurchaseType,
            llayoutWrapPurchaseDetail, llayoutWrapSubscribe, sviewSubscribe, tviewBottom, tviewPurchaseDate,
            tviewPurchaseDetail, tviewPurchaseDetailEdit, tviewPurchaseDetailNum, tviewPurchaseDetailTitle,
            tviewPurchasePrice, tviewPurchaseType, tviewSubscribeDate, tviewSubscribeStatus, tviewSubscribeTitle,
            viewCircle)

        // Assignment replaces all existing paint flags rather than adding underline to them.
        binding.tviewPurchaseDetailEdit.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // The empty state shows until the response arrives. requestSubscribeInfo must come after
        // _binding is assigned, because its callback writes to binding.
        showLoading(false)
        requestSubscribeInfo()
        // Each tap flips between the two panels using the state recorded by setLayoutState.
        binding.tviewPurchaseDetailEdit.setOnClickListener {
            setLayoutState(!isNoneShown)
        }
        // Tapping the payment-type row always returns to the summary panel.
        binding.llayoutPurchaseType.setOnClickListener { setLayoutState(false) }
        return binding.root
    }

    /**
     * A property initializer, so it is set during construction and is non-null by the time
     * requestSubscribeInfo attaches it to llayoutBottom. "cancel_wait" or "N" sends "ing", and any
     * other status sends "wait". For example, a tap while the status is "ing" calls
     * requestPayment("wait"), and on success the screen is fetched and redrawn.
     */
    private val cancelClickListener = View.OnClickListener { v ->
        when(subscribeStatus) {
            "cancel_wait", "N" -> {
                requestPayment("ing")
            }
            else -> {
                requestPayment("wait")
            }
        }
    }
}
