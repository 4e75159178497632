/*
 * A single click listener that picks one of many screen-specific behaviours by an integer action
 * code, casting the untyped target to whatever type that code expects. Each branch of onClick
 * casts target and then dismisses a dialog or sheet, swaps view visibility, starts or finishes an
 * activity, removes a fragment, or sends a network request. The caller must pair each code with
 * the matching target type; a wrong pairing compiles but throws ClassCastException when clicked.
 * Any code not among the constants falls into the else branch, which treats target as
 * ActivityPostDetail and posts a recommendation.
 */
package app.ui

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import app.analytics.AnalyticsLogger
import app.auth2.UserManager
import app.booklist2.InfoMemberFragment
import app.booklist2.TimePickerSheet
import app.ui.binding.RatingAccordionBinding
import app.itemmanagement.listener.ItemSubscribeFragment
import app.itemshop.ItemShopVoucherFragment
import app.net.HttpRequest
import app.popup.PopupDialog
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.ui.binding.SearchPageBinding
import app.ui.dialog.SearchPickerSheet
import app.ui.handlers.ProfileManagementActivity
import app.ui.handlers.RecommendResultCallback
import app.ui.handlers.TutorialGuideFragment
import app.util.AppUtils
import app.util.RequestCounter
import com.belnovex.mobile.ActivityCriticismDetail
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.bookdetail.BookDetailDialogModel
import com.belnovex.mobile.ddd.presentation.util.BelnovexNumberPickerDialog
import com.belnovex.mobile.ebook.ActivityEbookOfflineSearch
import com.belnovex.mobile.search.view.SearchBookView
import com.belnovex.mobile.view.contentboard.ActivityPostDetail

/**
 * Both fields are fixed at construction, so a view that needs a different action or target needs a
 * new listener instance.
 */
class ClickActionListener(

    private val target   : Any ,    // 변수_ 동적으로 받는 클래스 kt파일들 다 받음
    private val action   : Int      // 변수_ target 객체중 어떤 객체 인지 판별하여줌

) : View.OnClickListener {


    //변수_ action 번호 매칭
    private companion object{
        /**
         * Code 0 is a real action expecting an EbookPurchaseSheet target, not a fallback;
         * unmatched codes go to the else branch instead.
         */
        private const val DEFAULT_VALUE     =   0   //변수_ 닫기 button
        private const val RATING_ACCORDION  =   1   //변수_ accordion 펼치기
        private const val GO_TO_CHAPTERS     =  2   //변수_ 전체 회차보기

        private const val GO_TO_SETTING      =  3    //변수_ 앱 설정 화면
        private const val REMOVE_FRAGMENT  =  4   //변수_ 프래그먼트 제거

        private const val BOOK_DETAIL_CLICK =  5

        private const val BOOK_DETAIL_DIALOG_CLICK =  6

        private const val NUMBER_PICKER_DIALOG_CLICK = 7

        private const val SEARCH_PICKER_CONFIRM = 8 //변수_ 선택값 전달 후 닫기

        private const val OFFLINE_SEARCH_CLOSE = 9

        private const val MOVE_TO_THIRD_PARTY_AGREEMENT = 10

        private const val CLOSE_TIMEPICKER = 11                   //변수_ 닫기버튼 bottomTimePicker

        private const val DISMISS_POPUP_REQUEST_PAYMENT = 12

        private const val HIDE_LOADING = 13
        private const val BTN_VOUCHER_USE = 14                        //변수_ buttonUse ItemShopVoucherFragment

        /**
         * Highest defined code: 16 and above, and any negative code, are handled as a post
         * recommendation request.
         */
        private const val BTN_FAVORITE = 15                            //변수_ SearchBookView

    }

    /**
     * The clicked view is used only by BOOK_DETAIL_CLICK, NUMBER_PICKER_DIALOG_CLICK,
     * DISMISS_POPUP_REQUEST_PAYMENT (through its tag) and BTN_FAVORITE; the other branches ignore
     * it.
     */
    override fun onClick(view :View){
        when(action){

            DEFAULT_VALUE->{
                val dialog = target as EbookPurchaseSheet


                // The listener is told of the cancel before dismiss runs, so it is called while
                // the sheet is still showing.
                dialog.listener.onCancel()
                dialog.dismiss()

            }

            RATING_ACCORDION->{
                // Only the expand and collapse controls are swapped here; nothing else in the
                // binding is changed.
                val b = target as RatingAccordionBinding

                //tv >>펼쳐 보기 사라지게_ tv >> 접기 나타나게
                b.tvExpand.visibility = View.GONE
                b.ivExpand.visibility = View.GONE
                b.tvCollapse.visibility = View.VISIBLE
                b.ivCollapse.visibility =View.VISIBLE
            }

            GO_TO_CHAPTERS->{

                val act = target as ActivityCriticismDetail

                // 해당 글의 book code 가져와야함_intent Extras 이용
                Intent(act.activity, ActivityBookDetail::class.java).apply {
                    // Opens book detail on its chapter tab for the criticism's book; referrer_root
                    // carries an event name built from the current activity.
                    putExtra("book_code",act.criticism.bookCode)
                    putExtra("detail_tab_type","chapter")
                    putExtra(
                        "referrer_root",
                        AnalyticsLogger.buildEventName(act.activity,"")
                    )
                }.run {
                    act.startActivity(this)
                    // Called right after startActivity so the transition override applies to the
                    // launch just made.
                    AppUtils.overrideLeftSlideAnimation(act.activity)
                }
            }

            GO_TO_SETTING->{
                val screen = target as ProfileManagementActivity
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                // The package: URI built from this app's package name makes the system settings
                // page open on this app's details.
                intent.data = Uri.fromParts("package", AppUtils.getPackageName(screen.activity), null)
                screen.startActivity(intent)
            }

            REMOVE_FRAGMENT->{
                val fragment = target as TutorialGuideFragment
                // commit only schedules the removal, so the fragment is still attached when
                // onClick returns.
                fragment.parentFragmentManager.beginTransaction().remove(fragment).commit()
            }

            BOOK_DETAIL_CLICK->{
                (target as ActivityBookDetail).requestBookActionFromMenu(view)
            }

            // The target is a Ref.ObjectRef holding a nullable DialogAlert, so the dialog can be
            // filled in after this listener is built; a null element makes the click do nothing.
            BOOK_DETAIL_DIALOG_CLICK -> {
                ((target as kotlin.jvm.internal.Ref.ObjectRef<*>).element as com.belnovex.mobile.bookdetail.DialogAlert?)?.dismiss()
            }

            NUMBER_PICKER_DIALOG_CLICK-> {
                BelnovexNumberPickerDialog.onPickerButtonClick(target as Dialog, view)
            }

            SEARCH_PICKER_CONFIRM->{
                val listener = target as SearchPickerSheet

                // 리스너가 있을 때만 값 전달 후 닫기
                listener.listener?.let {
                    // The value is read from the picker at click time and sent with the sheet's
                    // pickerType; the sheet is dismissed only after the callback returns.
                    it.onValuePicked(listener.picker.value,listener.pickerType)
                    listener.dismiss()
                }

            }

            OFFLINE_SEARCH_CLOSE->{
                val searchOffline = target as ActivityEbookOfflineSearch

                searchOffline.finish()
            }


            MOVE_TO_THIRD_PARTY_AGREEMENT->{
                //개인정보 제 3자 동의
                val info = target as InfoMemberFragment
                // If the fragment is detached, activity is null and the click does nothing.
                info.activity?.let {
                    val intent = Intent(it, ActivityWebView::class.java)
                    intent.putExtra("title",  info.resources.getString(R.string.info_management_third_party_agree_title))
                    // The URL comes from server config under that key, so an unset key yields
                    // whatever ServerConfig returns for it.
                    intent.putExtra("url",ServerConfig.getString("web_belnovex_site_notice_thirdagreementshort"))
                    info.startActivity(intent)
                    // overridePendingTransition(0,0) right after the launch turns off the
                    // transition animation to the web view.
                    it.overridePendingTransition(0,0)
                }

            }

            CLOSE_TIMEPICKER->{
                val picker = target as TimePickerSheet


                picker.dismiss()

            }

            DISMISS_POPUP_REQUEST_PAYMENT->{
                val itemSubscribeFragment = target as ItemSubscribeFragment
                // The popup is reached through the clicked button's tag, so the tag must hold the
                // PopupDialog before any click, or the cast throws.
                val btnView = view.tag as PopupDialog

                btnView.dismiss()

                itemSubscribeFragment.requestPayment("N")

            }

            HIDE_LOADING->{

                val binding = target as SearchPageBinding


                binding.layoutWrap.visibility = View.GONE
                // The root stops consuming clicks, and FOCUS_BEFORE_DESCENDANTS offers focus to
                // the root before its children again.
                binding.root.isClickable = false
                binding.root.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
            }

            BTN_VOUCHER_USE->{

                val act = target as ItemShopVoucherFragment

                // setResult must come before finish for the caller to receive result code 100;
                // with no attached activity both calls are skipped.
                act.activity?.setResult(100)
                act.activity?.finish()
            }

            BTN_FAVORITE -> {
                val v = target as SearchBookView
                SearchBookView.onFavoriteClick(v, view)
            }

            else -> {
                // 게시글 추천 요청
                val detail = target as ActivityPostDetail
                // Example: a counter number of 17 gives request id 4000017.
                val requestId = RequestCounter.INSTANCE.number + 4000000
                val postId = detail.postId
                val request = HttpRequest()
                request.method = "POST"
                // The host and path are joined by plain concatenation, so the configured values
                // must supply the slash between them.
                request.setUrl(ServerConfig.getString("api_host") + ServerConfig.getString("api_post_recommend"))
                request.addAllParams(ApiRequests.buildCommonPairs(detail))
                // Without a valid token the request carries only the common params and post_id.
                if (UserManager.hasValidToken(detail)) {
                    request.addParam("token", PrefsHelper.getString(detail, "str_user_token"))
                }
                request.addParam("post_id", postId)
                val callback = RecommendResultCallback(detail, 1)
                detail.netManager.enqueue(requestId, request, callback, true)
            }


        }
    }

}
