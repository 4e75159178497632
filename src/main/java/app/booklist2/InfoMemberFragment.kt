/*
 * Drives a member-info screen that shows the stored name, phone number, email and three consent
 * checkboxes, and lets the user change and certify the phone and email. Stored values are read
 * from PrefsHelper string keys, and updateViews turns them into view visibilities and texts.
 * onViewCreated calls updateViews first and then attaches listener objects. Those listeners share
 * this fragment, its binding, one AuthenticationUseCase and two Ref holders for typed codes.
 * showCancelDialog compares the views against the same keys to decide whether leaving needs
 * confirmation, and startSecession opens a web page built from the stored user token.
 */
package app.booklist2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import app.common.IndexedClickListener
import app.ebook.ActionClickListener
import app.ebook.DialogClickListener
import app.ebook.MultiActionClickListener
import app.net.ImageLoader
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.reader.listeners.ClickDispatcher
import app.reader.listeners.NavigationClickListener
import app.ui.ClickActionListener
import app.ui.SwitchClickListener
import app.ui.binding.ContentLayoutBinding
import app.auth2.UserManager
import app.util.AppUtils
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import com.belnovex.mobile.ddd.domain.repository.AuthenticationRepository
import com.belnovex.mobile.ddd.domain.service.AuthenticationService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import kotlin.jvm.internal.Ref

/**
 * Holds the screen state as public vars so the listener classes it is passed to can read and
 * change it; "Y"/"N" strings are used as flags, and any value other than "Y" counts as not done.
 */
class InfoMemberFragment : Fragment() {
    /**
     * Assigned in onCreateView; any method here that touches it before then throws
     * UninitializedPropertyAccessException, so updateViews and showCancelDialog must only run once
     * the view exists.
     */
    lateinit var binding: ContentLayoutBinding
    /**
     * Obtained in onCreateView with this fragment's own LoaderManager, so its loaders follow this
     * fragment's lifecycle rather than the activity's.
     */
    lateinit var netManager: ImageLoader

    companion object {
        /**
         * Starting value for retryCount.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Starts at DEFAULT_VALUE (0); being public, any holder of the fragment can read or reset it.
     */
    var retryCount = DEFAULT_VALUE

    /**
     * Both start empty; nothing in this class assigns them, so their values come only from whoever
     * holds the fragment.
     */
    var savedPhone = ""
    var savedEmail = ""

    // 연락처 인증 성공 여부
    var phoneAuthDone = "N"

    var savedName = ""
    var savedNewEmail = ""

    // 이메일 인증 성공 여부
    var emailAuthDone = "N"

    //탈퇴하러가기
    fun startSecession() {
        // Without a valid token the method does nothing and shows no message.
        if(UserManager.hasValidToken(requireContext())) {
            // When market_type is "pre", the configured value is used as the whole base; otherwise
            // the base ends in "app_t=", so the token appended next becomes that query parameter's
            // value.
            val host = if(PrefsHelper.getString(context,"market_type") == "pre") {
                ServerConfig.getString("pre_belnovex_site_secession")
            } else {
                "${ServerConfig.getString("mw_belnovex_site_url_link")}/bridge/result/token?app_t="
            }
            // The token is appended as stored, without URL encoding.
            var directly_secession = host + PrefsHelper.getString(context,"str_user_token")
            // The return link's query is encoded here and the whole path is encoded again below,
            // so it ends up double-encoded: "list?type=type_home&logout=Y" becomes
            // "list%3Ftype%3D…" here, and each "%" then turns into "%25" in the final URL.
            val secessionPath = "/mypage/leave?return_uri=joaralink://${java.net.URLEncoder.encode("list?type=type_home&logout=Y","UTF-8")}&device=aos"
            // Joined with "&" because the base is expected to already carry a query string.
            directly_secession += "&path="+ java.net.URLEncoder.encode(secessionPath,"UTF-8")
            // If the fragment is detached there is no activity, and nothing is opened.
            activity?.let{activity ->
                activity.startActivity(Intent(activity,ActivityWebView::class.java).apply {
                    putExtra("title",activity.resources.getString(R.string.belnovex_title_secession))
                    putExtra("url",directly_secession)
                })
                // Zero enter and exit animations make the web view appear without a transition.
                activity.overridePendingTransition(0,0)
            }
        }
    }

    /**
     * Does nothing when detached. The phone and email blocks are skipped entirely while either
     * confirm view is visible, so a certification in progress is not reset. The checkboxes are
     * refreshed in every case.
     */
    fun updateViews() {
        activity?.let { activity ->
            binding.tviewInfoMemberName.text = PrefsHelper.getString(activity,"str_user_name")

            // Dashes are stripped, e.g. "010-1234-5678" becomes "01012345678"; showCancelDialog
            // strips them the same way, so the two stay comparable.
            val cleanPhone = PrefsHelper.getString(activity,"str_user_hp").replace("-", "")
            if ((binding.phoneCertificationConfirm.visibility != View.VISIBLE) &&
                (binding.emailCertificationConfirm.visibility != View.VISIBLE)
            ) {
                // 1) 휴대폰번호 처리
                if (phoneAuthDone != "Y") {
                    // The email_register value only matters when no phone is stored. With a
                    // non-empty phone, both branches behave the same: str_sms_auth "N" opens the
                    // certification form, and anything else shows the number with a change button.
                    val emailRegisterNo:Boolean = PrefsHelper.getString(activity,"str_email_register")=="N"
                    if(emailRegisterNo){
                        if(PrefsHelper.getString(activity,"str_user_hp").length>0){
                            if(PrefsHelper.getString(activity,"str_sms_auth") == "N"){
                                // "Uncertified" layout: hide the plain number, show the
                                // certification form and prefill its input with the stored number.
                                binding.etextInfoMemberPhone.visibility = View.GONE
                                binding.etextInfoMemberPhone.text = cleanPhone
                                binding.phoneCertification.visibility = View.VISIBLE
                                binding.newPhoneNumber.setText(cleanPhone)
                                binding.changePhoneNumber.visibility = View.GONE
                                binding.doNewPhoneNumberCetification.visibility = View.VISIBLE
                            }else{
                                binding.etextInfoMemberPhone.visibility = View.VISIBLE
                                binding.etextInfoMemberPhone.text = cleanPhone
                                binding.changePhoneNumber.visibility = View.VISIBLE
                                binding.cancleChangePhoneNumber.visibility = View.GONE
                                binding.phoneCertification.visibility = View.GONE
                            }
                        }else{
                            binding.etextInfoMemberPhone.visibility = View.VISIBLE
                            binding.etextInfoMemberPhone.text = cleanPhone
                            binding.changePhoneNumber.visibility = View.VISIBLE
                            binding.cancleChangePhoneNumber.visibility = View.GONE
                            binding.phoneCertification.visibility = View.GONE
                        }
                    }else{
                        if(PrefsHelper.getString(activity,"str_user_hp").length>0){
                            if(PrefsHelper.getString(activity,"str_sms_auth") == "N"){
                                binding.etextInfoMemberPhone.visibility = View.GONE
                                binding.etextInfoMemberPhone.text = cleanPhone
                                binding.phoneCertification.visibility = View.VISIBLE
                                binding.newPhoneNumber.setText(cleanPhone)
                                binding.changePhoneNumber.visibility = View.GONE
                                binding.doNewPhoneNumberCetification.visibility = View.VISIBLE
                            }else{
                                binding.etextInfoMemberPhone.visibility = View.VISIBLE
                                binding.etextInfoMemberPhone.text = cleanPhone
                                binding.changePhoneNumber.visibility = View.VISIBLE
                                binding.cancleChangePhoneNumber.visibility = View.GONE
                                binding.phoneCertification.visibility = View.GONE
                            }
                        }else{
                            // No stored phone and email registration not "N": verify "N" shows the
                            // empty plain field, while any other value opens the certification
                            // form with an empty input.
                            if(PrefsHelper.getString(activity,"str_user_is_member_verify")=="N"){
                                binding.etextInfoMemberPhone.visibility = View.VISIBLE
                                binding.etextInfoMemberPhone.text = cleanPhone
                                binding.changePhoneNumber.visibility = View.VISIBLE
                                binding.cancleChangePhoneNumber.visibility = View.GONE
                                binding.phoneCertification.visibility = View.GONE

                            }else{
                                binding.etextInfoMemberPhone.visibility = View.GONE
                                binding.etextInfoMemberPhone.text = cleanPhone
                                binding.phoneCertification.visibility = View.VISIBLE
                                binding.newPhoneNumber.setText(cleanPhone)
                                binding.changePhoneNumber.visibility = View.GONE
                                binding.doNewPhoneNumberCetification.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // 2) 이메일 처리
                if ((emailAuthDone != "Y")) {
                    // str_email_auth "N" opens the email certification form prefilled with the
                    // stored address. Otherwise the plain address is shown and the new-email and
                    // preview fields are cleared, so stale input does not survive a refresh.
                    if (PrefsHelper.getString(activity,"str_email_auth") == "N") {
                        binding.etextInfoMemberEmail.visibility = View.GONE
                        binding.etextInfoMemberEmail.text = PrefsHelper.getString(activity,"str_user_email")
                        binding.emailCertification.visibility = View.VISIBLE
                        binding.newEmail.setText(PrefsHelper.getString(activity,"str_user_email"))
                        binding.previewNewEmail.text = PrefsHelper.getString(activity,"str_user_email")
                        binding.doNewEmailCertification.visibility=View.VISIBLE
                        binding.changeEmail.visibility=View.GONE
                    } else {
                        binding.etextInfoMemberEmail.visibility = View.VISIBLE
                        binding.etextInfoMemberEmail.text = PrefsHelper.getString(activity,"str_user_email")
                        binding.changeEmail.visibility=View.VISIBLE
                        binding.cancleChangeEmail.visibility=View.GONE
                        binding.emailCertification.visibility = View.GONE
                        binding.newEmail.setText("")
                        binding.previewNewEmail.text = ""
                    }
                }
            }

            // 3) 체크박스 상태 갱신
            binding.cboxSetThirdPartyAgree.isChecked =
                AppUtils.isYes(PrefsHelper.getString(activity,"str_user_agree_third"))
            // Setting isChecked fires an attached OnCheckedChangeListener whenever the state
            // changes. The first call, from onViewCreated, runs before those listeners are
            // attached, but later calls can trigger them.
            binding.cboxSetSmsAgree.isChecked =
                AppUtils.isYes(PrefsHelper.getString(activity,"str_user_agree_sms"))
            binding.cboxSetEmailAgree.isChecked =
                AppUtils.isYes(PrefsHelper.getString(activity,"str_user_agree_email"))
        }

    }
    /**
     * Returns quietly if detached or if no view has focus.
     */
    fun hideKeyboard() {
        val activity = this.activity ?: return

        val currentFocusView = activity.currentFocus ?: return

        // Focus is cleared before hiding the keyboard, so any focus listener on that view (such as
        // the phone and email ones set in onViewCreated) runs. HIDE_NOT_ALWAYS leaves the keyboard
        // up if the user forced it open.
        currentFocusView.clearFocus()

        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(
                currentFocusView.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
    }

    fun showCancelDialog() {
        // Detached fragments do nothing.
        val activity = activity ?: return

        // The screen closes without asking only when all three checkboxes and the shown phone and
        // email still match the stored values, no confirm step is open, and the save button is
        // disabled. Any difference opens the dialog instead, where the first button keeps the
        // screen open and the second one closes it.
        if ((binding.cboxSetThirdPartyAgree.isChecked == AppUtils.isYes(PrefsHelper.getString(activity,"str_user_agree_third"))) &&
            (binding.cboxSetSmsAgree.isChecked == AppUtils.isYes(PrefsHelper.getString(activity,"str_user_agree_sms"))) &&
            (binding.cboxSetEmailAgree.isChecked == AppUtils.isYes(PrefsHelper.getString(activity,"str_user_agree_email"))) &&
            (binding.etextInfoMemberPhone.text.toString() == PrefsHelper.getString(activity,"str_user_hp").replace("-", "")) &&
            (binding.etextInfoMemberEmail.text.toString() == PrefsHelper.getString(activity,"str_user_email"))
            && (binding.phoneCertificationConfirm.visibility != View.VISIBLE)
            && (binding.emailCertificationConfirm.visibility != View.VISIBLE)
            && !binding.tviewChangedConfirm.isEnabled
        ) {
            // Example: stored "010-1234-5678" and shown "01012345678" count as equal because of
            // the dash stripping.
            activity.finish()
        } else {
            BelnovexAlertDialog.showDialog(
                activity, message = resources.getString(R.string.info_management_member_btn_title_cancel_notice),
                firstBtnAction = {
                }, secondBtnAction = {
                    // 닫기
                    activity.finish()

                }
            )
        }
    }

    /**
     * Inflated with attachToRoot false because the fragment manager adds the returned root itself;
     * binding and netManager become usable from here on.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ContentLayoutBinding.inflate(inflater, container, false)
        netManager = ImageLoader.obtain(activity, LoaderManager.getInstance(this))
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        val listener = PhoneNumberWatcher(this)
        binding.newPhoneNumber.removeTextChangedListener(listener)
        val newEmail = EmailWatcher(this)
        binding.newEmail.removeTextChangedListener(newEmail)
    }

    /**
     * updateViews runs before any listener below is attached, so its setText and isChecked calls
     * trigger none of them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uppercased first, so "y" and "Y" both hide the name/phone section; any other value,
        // including empty, shows it.
        val isForeign = PrefsHelper.getString(activity,"str_user_is_foreign").uppercase()
        if(isForeign.equals("Y")){
            binding.layoutNamePhone.visibility = View.GONE
        } else {
            binding.layoutNamePhone.visibility = View.VISIBLE
        }

        updateViews()

        binding.tviewInfoChangeMemberName.setOnClickListener(NavigationClickListener(this, 8))

        binding.newPhoneNumber.onFocusChangeListener = PhoneFocusListener(binding, this)

        // 연락처
        // 버튼활성화 관련 작업
        val textHint = binding.newPhoneNumber.text?.toString().orEmpty()

        // Evaluated once from the number updateViews prefilled. "010" numbers need exactly 11
        // characters and other listed prefixes need 10, and any dash disables the button. For
        // example, "01012345678" enables it, "0161234567" enables it, and "010-1234-5678" or
        // "0201234567" do not.
        binding.smsSendCetification.isEnabled = if (textHint.startsWith("010")) {
            if (textHint.contains("-")) false else textHint.length == 11
        } else if (textHint.startsWith("011") || textHint.startsWith("016") || textHint.startsWith("017") || textHint.startsWith("018") || textHint.startsWith("019")) {
            if (textHint.contains("-")) false else textHint.length == 10
        } else {
            false
        }

        // 리스너 간에 공유되는 휴대폰 인증번호 입력값
        val oldPassword = Ref.ObjectRef<String>().apply { element = "" }
        // The same oldPassword holder is passed to PasswordWatcher here and to VerifyClickListener
        // below, so both see one shared element.
        binding.newPhoneCertificationNumber.addTextChangedListener(
            PasswordWatcher(binding, oldPassword)
        )


        binding.phoneImgInputDelete.setOnClickListener(
            StepClickListener(binding , 1)
        )
        // Focus changes on the phone code input go to FieldFocusListener, which receives only the
        // binding.
        binding.newPhoneCertificationNumber.onFocusChangeListener = FieldFocusListener(binding)

        binding.phoneImgCertificationInputDelete.setOnClickListener(
            ResetClickListener(binding , 1)
        )
        binding.previewNewEmail.setOnTouchListener(
            EmailFieldTouchListener(binding, this)

        )

        //이메일 버튼 활성화 제어
        binding.newEmail.onFocusChangeListener = EmailFocusListener(binding,this)

        // 버튼활성화 관련 작업
        var email = binding.previewNewEmail.text?.toString().orEmpty()
        binding.emailSendCertification.isEnabled = email.indexOf('@')!=-1 && email.indexOf('.', email.indexOf('@')+1)!=-1 &&  email.indexOf('.', email.indexOf('@')+1)+2 < email.length && email.indexOf('@')-1!=-1

        // 리스너 간에 공유되는 이메일 인증번호 입력값
        val reOldPassword = Ref.ObjectRef<String>().apply { element = "" }

        // reOldPassword is shared with MultiActionClickListener below, mirroring how oldPassword
        // pairs the phone watcher with its verify button.
        binding.newEmailCertificationNumber.addTextChangedListener(
            ConfirmPasswordWatcher(binding, reOldPassword)
        )

        binding.imgInputDelete.setOnClickListener(
            ClickDispatcher(binding , 13)
        )
        binding.newEmailCertificationNumber.onFocusChangeListener = HintFocusListener(binding)

        binding.imgCertificationInputDelete.setOnClickListener(
            NavigationClickListener(binding , 9)
        )
        // The authentication listeners are attached only if an activity exists; otherwise the
        // send, verify, cancel and email-change buttons below get no click handlers.
        activity?.let { activity ->
            val authenticationRepository =
                AuthenticationRepository(
                    activity,
                    BelnovexNetwork.authenticationApi
                )
            // Repository, then service, then use case are built once. The single authUseCase is
            // shared by the four send and verify listeners for phone and email.
            val authenticationService = AuthenticationService(authenticationRepository)
            val authUseCase = AuthenticationUseCase(
                activity = activity,
                authenticationService,
                belnovexNetwork = BelnovexNetwork
            )
            binding.smsSendCetification.setOnClickListener(
                SignUpClickListener(activity, binding, authUseCase, this)
            )

            binding.checkNewPhoneCertificationNumber.setOnClickListener(
                VerifyClickListener(this, authUseCase, oldPassword, binding)
            )
            binding.cancleChangePhoneNumber.setOnClickListener(
                ActionClickListener(this, 5 , activity , binding)
            )

            binding.emailSendCertification.setOnClickListener(
                AuthenticateClickListener(activity, binding, authUseCase, this)
            )
            binding.checkNewEmailCertificationNumber.setOnClickListener(
                MultiActionClickListener(this, authUseCase, reOldPassword, binding, 1)
            )
            //이메일 변경
            binding.changeEmail.setOnClickListener(
                StepClickListener(binding ,0)
            )

            binding.cancleChangeEmail.setOnClickListener(
                EmailCancelClickListener(this, binding, activity)

            )
        }
        // Attached outside the activity check, so the phone change button works even when the
        // authentication listeners were skipped.
        binding.changePhoneNumber.setOnClickListener(
            ResetClickListener(binding , 0)
        )
        binding.tviewThirdPartyAgreeDetailView.setOnClickListener(

            ClickActionListener(this, 10)
        )
        //체크박스 관련 설정
        binding.cboxSetThirdPartyAgree.setOnCheckedChangeListener(
            ThirdPartyCheckListener(binding, this)

        )
        binding.cboxSetSmsAgree.setOnCheckedChangeListener(
            SmsCheckListener(binding, this)

        )
        binding.cboxSetEmailAgree.setOnCheckedChangeListener(
            EmailCheckListener(binding, this)

        )
        //저장버튼
        binding.tviewChangedConfirm.setOnClickListener(
            DialogClickListener(

                kind = 3,
                target = this,
                extra = binding
            )
        )

        // Save and cancel buttons both receive this fragment, so their handlers can reach
        // showCancelDialog, updateViews and the state fields.
        binding.tviewChangedCancel.setOnClickListener(
            SwitchClickListener(this, 11)
        )
        //회원탈퇴
        val spannableString = SpannableString("회원탈퇴")
        // Underlines the whole label, from index 0 to its length, with no span flags.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)

        binding.tviewInfoMemberSecession.text = spannableString
        binding.tviewInfoMemberSecession.setOnClickListener(
            IndexedClickListener(this, 7)
        )
        // A null context counts as not dark, so the light drawables are used.
        if (context?.isDarkMode() == true) {
            // Night 모드 이미지 변경
            binding.phoneImgInputDelete.setImageResource(R.drawable.ddd_img_input_delete_night)
            binding.phoneImgCertificationInputDelete.setImageResource(R.drawable.ddd_img_input_delete_night)
            binding.imgInputDelete.setImageResource(R.drawable.ddd_img_input_delete_night)
            binding.imgCertificationInputDelete.setImageResource(R.drawable.ddd_img_input_delete_night)

            binding.cboxSetEmailAgree.setButtonDrawable(R.drawable.ddd_selector_checkbox_night)
            binding.cboxSetSmsAgree.setButtonDrawable(R.drawable.ddd_selector_checkbox_night)
            binding.cboxSetThirdPartyAgree.setButtonDrawable(R.drawable.ddd_selector_checkbox_night)

        } else {
            binding.phoneImgInputDelete.setImageResource(R.drawable.ddd_img_input_delete)
            binding.phoneImgCertificationInputDelete.setImageResource(R.drawable.ddd_img_input_delete)
            binding.imgInputDelete.setImageResource(R.drawable.ddd_img_input_delete)
            binding.imgCertificationInputDelete.setImageResource(R.drawable.ddd_img_input_delete)

            binding.cboxSetEmailAgree.setButtonDrawable(R.drawable.ddd_selector_checkbox)
            binding.cboxSetSmsAgree.setButtonDrawable(R.drawable.ddd_selector_checkbox)
            binding.cboxSetThirdPartyAgree.setButtonDrawable(R.drawable.ddd_selector_checkbox)

        }
        // Touches on the scroll view go to ResetTouchListener together with this fragment.
        binding.topScrollView.setOnTouchListener(
            ResetTouchListener(binding,this))

        // Called on every layout pass of the root view, including those caused by the soft
        // keyboard opening or closing.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener (
            KeyboardVisibilityListener(binding, this)
            )
    }
}
