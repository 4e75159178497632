/*
 * Runs the settings screen: onCreate sets the layout and shows a result toast when another flow
 * returns here, and onResume rebinds every row, switch and time box from the default
 * SharedPreferences each time the screen comes forward. Menu taps go to itemClickListener, which
 * dispatches on view id to other screens, the system notification page or a time picker. Switch
 * flips go through switchCheckListener, which passes only real changes to
 * applyNotificationSetting; that method stores the preference and posts it to the server. prefs is
 * first assigned in onResume, so the listeners and fetchEnvironmentList depend on onResume having
 * run. When a stored flag is set, fetchEnvironmentList builds a popup of server environments, and
 * showEnvironmentConfirm presents one entry.
 */
package com.belnovex.mobile.view.setting

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.base.BaseActivity
import events.TaskFailureListener
import app.booklist2.TimePickerSheet
import app.net.BackgroundRequestSender
import app.net.HttpRequest
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.reader.listeners.ClickHandler
import app.settings.ApplyEnvListener
import app.settings.EnvUnlockClickListener
import app.settings.HideEnvButtonListener
import app.settings.PopupShowListener
import app.settings.ReleaseEnvListener
import app.settings.SaveEnvironmentAction
import app.settings.ScrollToTopRunnable
import app.settings.ScrollToViewRunnable
import app.auth2.UserManager
import app.util.AppUtils
import app.util.RequestCounter

import scroll.AutoScrollCheckListener

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.belnovex.mobile.ActivityMessageManagement
import com.belnovex.mobile.ActivityViewManagement
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.V3ActivityLoginCheck
import com.belnovex.mobile.V3ActivitySettingLab
import com.belnovex.mobile.V3activityInfoManagement
import com.belnovex.mobile.V3activityProfileManagement
import com.belnovex.mobile.ddd.domain.entity.JEEnvironment
import com.belnovex.mobile.ddd.domain.model.JMEnvironment
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.hybrid.bridge.model.output.MOutReturnPage
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import com.belnovex.mobile.view.setting.blockuser.ActivityBlockUsers

import java.net.URLEncoder

import tabs.TabConfigurer

open class ActivitySettingV2 : BaseActivity() {

    companion object {
        @JvmField
        val ZERO = 0

        /**
         * Compares the given entry with the saved environment id and picks one of four outcomes.
         * An expired entry gets only a notice. The current entry shows its details only when it is
         * not release. A different entry shows its details with a question whose confirm callback
         * saves it. Example: saved id "" becomes "release", so a valid "release" entry matches and
         * no dialog opens.
         */
        @JvmStatic
        fun showEnvironmentConfirm(v: ActivitySettingV2, environment: JEEnvironment) {
            // An empty value means nothing has been saved yet, so it is treated as release, and
            // the release entry then counts as the current environment.
            var environmentId = v.prefs.getString("env_setting_id", "")!!
            if(environmentId.isEmpty()) {
                environmentId = "release"
            }

            // isValidDate gates every other branch, so an entry that fails it can never reach
            // SaveEnvironmentAction from here.
            if(environment.isValidDate()) {
                // Built only for valid entries and reused below by both the info-only dialog and
                // the confirm dialog.
                val infoMessage = "ID: " + environment.environmentId + "\n" +
                       "환경: " + environment.env + "\n" +
                       "설명: " + environment.description + "\n" +
                       "API: " + environment.belnovexApiUrl  + "\n" +
                       "API|Auth: " + environment.belnovexAuthApiUrl  + "\n" +
                       "API|Writer: " + environment.belnovexWriterApiUrl + "\n" +
                       "API|Webtoon: " + environment.webtoonApiUrl + "\n" +
                       "WEB: " + environment.belnovexWebUrl  + "\n" +
                       "WEB|Auth: " + environment.belnovexAuthWebUrl  + "\n" +
                       "WEB|Writer: " + environment.belnovexWriteWebUrl + "\n" +
                       "WEB|Webtoon: " + environment.webtoonWebUrl + "\n" +
                       "Target Provide Type: " + environment.targetProvideType  + "\n" +
                       "시작일: " + environment.startDateTime + "\n" +
                       "종료일: " + environment.endDateTime + "\n" +
                       "IP설명: " + environment.ipDescription

                // When the entry is already the active one there is nothing to switch to, so no
                // save callback is offered in either sub-branch.
                if (environmentId == environment.environmentId) {

                    if(environmentId != "release") { // 개발환경으로 판단해서 처리
                        // Only one button label is non-empty, and the only callback passed is an
                        // empty lambda, so a tap runs no code here.
                        BelnovexAlertDialog.showDialog(
                            v.activity,
                            false,
                            null,
                            environment.title,
                            infoMessage,
                            "",
                            "",
                            "",
                            "",
                            "확인",
                            "",
                            null,
                            null,
                            null,
                            null,
                            {
                            },
                            null,
                            null
                        )
                    }
                } else {
                    // A different environment shows its details and asks whether to switch. The
                    // confirm button saves it; a failure shows the toast.
                    BelnovexAlertDialog.showDialog(
                        v.activity,
                        false,
                        null,
                        environment.title,
                        infoMessage +"\n\n"+
                                "이 환경으로 설정할까요?",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        null,
                        null,
                        null,
                        null,
                        {
                        },
                        {
                            try {
                                SaveEnvironmentAction(v, environment).invoke()
                            } catch (e: Exception) {
                                BelnovexToast.showToast(
                                    v.activity, "환경이 적용에 실패했습니다.",
                                    null
                                )
                            }
                        },
                        null
                    )
                }
            } else {
                // The expired notice passes no save callback at all; its single non-null callback
                // is empty.
                BelnovexAlertDialog.showDialog(
                    v.activity,
                    false,
                    null,
                    "",
                    "만료된 개발환경입니다.",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    null,
                    null,
                    null,
                    null,
                    null,
                    {
                    },
                    null
                )
            }
        }
    }

    /**
     * Set to this in onCreate and used as the Context for dialogs, toasts, intents and preference
     * lookups; reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var activity:ActivitySettingV2

    /**
     * The default SharedPreferences, assigned in onResume rather than onCreate.
     * switchCheckListener, applyNotificationSetting, fetchEnvironmentList and
     * showEnvironmentConfirm all read it, so they rely on onResume having run first.
     */
    lateinit var prefs: SharedPreferences

    /**
     * The etiquette time views are bound in onResume; updateTimeBoxState, applyNotificationSetting
     * and the time-row branches of itemClickListener read them afterwards.
     */
    lateinit var startTimeBox: ConstraintLayout
    lateinit var startTimeTitle: TextView
    lateinit var startTimeText: TextView
    lateinit var startTimeIcon: ImageView
    lateinit var endTimeBox: ConstraintLayout
    lateinit var endTimeTitle: TextView
    lateinit var endTimeText: TextView
    lateinit var endTimeIcon: ImageView

    /**
     * Also set to this in onCreate, next to activity.
     */
    lateinit var currentActivity: ActivitySettingV2


    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Counts consecutive taps; resetExitTapRunnable puts it back to 0.
     */
    @JvmField var exitTapCount = 0

    @JvmField val resetExitTapRunnable = object : Runnable { // 연속 탭 횟수 초기화
        override fun run() {
            exitTapCount = 0
        }
    }

    /**
     * Nullable, but onCreate always leaves it true or false. onResume scrolls to the certification
     * row only when it is exactly true.
     */
    var foreignAuth: Boolean? = false

    /**
     * Runs on every return to the screen, so values changed elsewhere, such as the verification
     * flag or push preferences, are re-read and every listener is attached again.
     */
    override fun onResume() {
        super.onResume()

        val versionTitle = findViewById<TextView>(R.id.tview_setting_menu_version_title)
        val versionAction = findViewById<TextView>(R.id.tview_setting_menu_version_action)
        val updateCheck = findViewById<TextView>(R.id.text_update_check)

        // The version name is inserted into the string resource's format placeholder.
        versionTitle.setText(String.format(resources.getString(R.string.setting_v2_menu_version_title),  AppUtils.getAppVersionName(activity)))

        val context: Context = activity
        // Asks Play for this app's update state; the listeners show either the update button or
        // the up-to-date text.
        val fetchTask = AppUpdateManagerFactory.create(context).appUpdateInfo

        // The success listener receives this activity together with both version views.
        fetchTask.addOnSuccessListener(AutoScrollCheckListener(this,versionAction, updateCheck))
        fetchTask.addOnFailureListener(TaskFailureListener(3))

        // Assigned here, before the environment fetch below and before any switch listener can
        // fire, because all of them read prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // fetchEnvironmentList sets this flag after its first successful response, so from then on
        // every resume fetches the list again.
        if(prefs.getBoolean("env_setting_btn_showing",false))
        {
            fetchEnvironmentList()
        }

        // Taps on the version title go to EnvUnlockClickListener, which receives this activity.
        versionTitle.setOnClickListener(EnvUnlockClickListener(this))

        // 실험실
        findViewById<LinearLayout>(R.id.setting_lab).let{
            // Every menu row shares itemClickListener, which tells the rows apart by view id.
            it.setOnClickListener(itemClickListener)
        }

        findViewById<LinearLayout>(R.id.llayout_setting_menu_profile_management).let{
            it.setOnClickListener(itemClickListener)
        }
        findViewById<LinearLayout>(R.id.llayout_setting_menu_member_info_management).let{
            it.setOnClickListener(itemClickListener)
        }
        findViewById<LinearLayout>(R.id.llayout_setting_menu_member_grade).let{
            it.setOnClickListener(itemClickListener)
        }   // 회원등급
        findViewById<LinearLayout>(R.id.llayout_setting_social_account_management).let{
            it.setOnClickListener(itemClickListener)
        }
        findViewById<LinearLayout>(R.id.llayout_setting_block_user_management).let{
            it.setOnClickListener(itemClickListener)
        }
        val alarmManagement = findViewById<LinearLayout>(R.id.llayout_setting_message_management).also{
            it.setOnClickListener(itemClickListener)
        }
        findViewById<LinearLayout>(R.id.llayout_setting_menu_book_list_view_management).setOnClickListener(itemClickListener)
        val selfCertification = findViewById<LinearLayout>(R.id.llayout_setting_menu_self_certification)
        val selfCertificationBtn = findViewById<TextView>(R.id.tview_setting_menu_self_certification_btn)
        val selfCertificationSummary = findViewById<TextView>(R.id.tview_setting_menu_self_certification_summary)
        val selfCertificationNotice = findViewById<LinearLayout>(R.id.tview_setting_menu_self_certification_notice)
        // Both branches set summary, button, listener and notice explicitly, because onResume
        // reruns after the verification flow returns and the stored "Y" flag may have changed
        // since the last pass.
        if( "Y" == PrefsHelper.getString(activity, "str_user_is_member_verify")){
            selfCertificationSummary.text = activity.resources.getString(R.string.setting_v2_menu_member_self_certification_summary_complete)
            selfCertificationBtn.setOnClickListener(null)
            selfCertificationBtn.visibility = View.GONE
            selfCertificationNotice.visibility = View.GONE
        }else{
            selfCertificationSummary.text = activity.resources.getString(R.string.setting_v2_menu_member_self_certification_summary)
            selfCertificationBtn.setOnClickListener(itemClickListener)
            selfCertificationBtn.visibility = View.VISIBLE
            selfCertificationNotice.visibility = View.VISIBLE
        }

        // 푸시 스위치
        var favorite = prefs.getBoolean("cbox_subscribe_favorite",false)
        // Message push defaults to true while the other toggles default to false;
        // switchCheckListener and applyNotificationSetting read these keys with the same defaults,
        // so a missing key is judged the same way everywhere.
        var notice = prefs.getBoolean("cbox_notification",false)
        var payment = prefs.getBoolean("cbox_payment",false)
        var messagePush = prefs.getBoolean("message_push_allow", true)
        var pushStop = prefs.getBoolean("cbox_push_stop",false)
        // These defaults contain a colon, which the time-row branches of itemClickListener need
        // before they split the text into hour and minute.
        var startTime = prefs.getString("cbox_push_stop_start", "00:00")
        var endTime = prefs.getString("cbox_push_stop_end", "00:00")

        //새 알림설정 page
        findViewById<TextView>(R.id.iview_setting_category_notification_btn).let{
            it.setOnClickListener(itemClickListener)
        }
        // isChecked is assigned while the listener attached on the previous resume is still set.
        // switchCheckListener then sees the new state equal to the stored one and sends nothing.
        // Example: stored true, assigned true, no request.
        findViewById<SwitchCompat>(R.id.switch_setting_menu_favorite_subscribe).let{
            it.isChecked = favorite
            it.setOnCheckedChangeListener(switchCheckListener)
        }
        findViewById<SwitchCompat>(R.id.switch_setting_menu_notice_event).let{
            it.isChecked = notice
            it.setOnCheckedChangeListener(switchCheckListener)
        }
        findViewById<SwitchCompat>(R.id.switch_setting_menu_payment_personalized).let{
            it.isChecked = payment
            it.setOnCheckedChangeListener(switchCheckListener)
        }

        findViewById<SwitchCompat>(R.id.switch_setting_menu_message_pushalarm).let{
            it.isChecked = messagePush
            it.setOnCheckedChangeListener(switchCheckListener)
        }

        // This switch also controls whether the two time boxes below can be tapped, through
        // updateTimeBoxState.
        findViewById<SwitchCompat>(R.id.switch_setting_menu_etiquette_time).let{
            it.isChecked = pushStop
            it.setOnCheckedChangeListener(switchCheckListener)
        }

        // 시간
        startTimeBox = findViewById(R.id.llayout_setting_menu_etiquette_time_start)
        startTimeTitle = findViewById(R.id.tview_setting_menu_etiquette_time_start_title)
        startTimeText = findViewById(R.id.tview_setting_menu_etiquette_time_start)
        // The start time shown here is the text that the start-time picker later parses.
        startTimeText.text = startTime
        startTimeIcon = findViewById(R.id.iview_setting_menu_etiquette_time_start)

        endTimeBox = findViewById(R.id.llayout_setting_menu_etiquette_time_end)
        endTimeTitle = findViewById(R.id.tview_setting_menu_etiquette_time_end_title)
        endTimeText = findViewById(R.id.tview_setting_menu_etiquette_time_end)
        // The end time shown here is the text that the end-time picker later parses.
        endTimeText.text = endTime
        endTimeIcon = findViewById(R.id.iview_setting_menu_etiquette_time_end)

        // 오프라인 컨텐츠
        findViewById<LinearLayout>(R.id.llayoutOffline).let{
            // The offline content row uses ClickHandler with this activity and code 17 instead of
            // itemClickListener.
            it.setOnClickListener(ClickHandler(this,17))
        }

    // 초기 상태 적용
        updateTimeBoxState(pushStop)

        // 인포아이콘 색상 적용
        findViewById<ImageView>(R.id.icon_info_grade).setColorFilter(ContextCompat.getColor(baseContext, R.color.ddd_secondary_d_blue_50))
        // The info, certification and alarm icons all get the same tint color.
        findViewById<ImageView>(R.id.icon_self_certification).setColorFilter(ContextCompat.getColor(baseContext, R.color.ddd_secondary_d_blue_50))
        findViewById<ImageView>(R.id.icon_alarm).setColorFilter(ContextCompat.getColor(baseContext, R.color.ddd_secondary_d_blue_50))

        // 메시지 체크
        val pageName = intent.getStringExtra("pageName")
        // When the screen is opened with pageName "message", it scrolls to the message management
        // row. The runnable is posted, so it runs after layout, when row positions are known.
        if(pageName != null){
            if(pageName == "message"){
                val scrollView = findViewById<ScrollView>(R.id.settingScrollView)
                scrollView.post(ScrollToTopRunnable(scrollView, alarmManagement))
            }
        }

        // 본인인증 영역으로 이동
        if(foreignAuth == true){
            // When foreignAuth is true, the scroll to the certification row is posted on that row
            // itself, so it runs once the row has been laid out.
            val scrollView = findViewById<ScrollView>(R.id.settingScrollView)
            findViewById<TextView>(R.id.llayout_setting_menu_certification).let{
                it.post(ScrollToViewRunnable(it, scrollView))
            }

        }
    }
    //새 알림설정용 버튼 , 토글생성
    fun updateTimeBoxState(isEnabled: Boolean) {
        // Enabled boxes get the active colors, full icon alpha, the enabled background and
        // itemClickListener. Disabled boxes get dimmed colors, half alpha, and their click
        // listener removed, so no time picker can open. It is called from onResume with the stored
        // state and again whenever the etiquette switch changes.
        if (isEnabled) {
            startTimeTitle.setTextColor(AppUtils.getColorCompat(activity, R.color.ddd_primary_70))
            startTimeText.setTextColor(AppUtils.getColorCompat(activity, R.color.ddd_secondary_d_blue_70))
            endTimeTitle.setTextColor(AppUtils.getColorCompat(activity, R.color.ddd_primary_70))
            endTimeText.setTextColor(AppUtils.getColorCompat(activity, R.color.ddd_secondary_d_blue_70))
            startTimeIcon.setAlpha(1.0f)
            endTimeIcon.setAlpha(1.0f)
            startTimeBox.setBackgroundResource(R.drawable.ddd_setting_time_box_enable)
            endTimeBox.setBackgroundResource(R.drawable.ddd_setting_time_box_enable)
            startTimeBox.setOnClickListener(itemClickListener)
            endTimeBox.setOnClickListener(itemClickListener)
        } else {
            startTimeTitle.setTextColor(AppUtils.getColorCompat(activity, R.color.ddd_disabled_50))
            startTimeText.setTextColor(AppUtils.getColorCompat(activity, R.color.ddd_disabled_50))
            endTimeTitle.setTextColor(AppUtils.getColorCompat(activity, R.color.ddd_disabled_50))
            endTimeText.setTextColor(AppUtils.getColorCompat(activity, R.color.ddd_disabled_50))
            startTimeIcon.setAlpha(0.5f)
            endTimeIcon.setAlpha(0.5f)
            startTimeBox.setBackgroundResource(R.drawable.ddd_setting_time_box_disable)
            endTimeBox.setBackgroundResource(R.drawable.ddd_setting_time_box_disable)
            startTimeBox.setOnClickListener(null)
            endTimeBox.setOnClickListener(null)
        }
    }


    /**
     * Sets the layout and the activity fields, then reacts to extras left by flows that return to
     * this screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ddd_setting)
        // This must come before everything below, because the branches use activity as their
        // Context.
        activity = this

        currentActivity = this
        setTitle(resources.getString(R.string.setting_v2_title_act))

        //이름변경 후 저장 : pageName=userinfo
        val pageName = intent.getStringExtra("pageName")
        //본인인증
        val isVerify = intent.getBooleanExtra("isVerify",false)
        // The "userinfo" case reopens info management and announces the name change. The
        // verification toast is considered only when pageName is non-null and not "userinfo"; it
        // reports success or failure from the stored "Y" flag rather than from the intent.
        if (pageName != null) {
            if("userinfo" == pageName) {
                val intents = Intent(activity, V3activityInfoManagement::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses an existing info management instance on the
                // back stack instead of stacking a new copy.
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivity(intents)
                activity.overridePendingTransition(0,0)
                BelnovexToast.showToast(activity, "이름변경이 완료되었습니다.",null)
            } else if(isVerify){
                if( "Y" == PrefsHelper.getString(activity, "str_user_is_member_verify")){
                    BelnovexToast.showToast(
                        activity,
                        "본인인증이 완료되었습니다.",
                        null
                    )
                }else{
                    BelnovexToast.showToast(
                        activity,
                        "본인인증이 실패하였습니다.",
                        null
                    )
                }
            }
        }

        // The result ends true only when the extra is "Y". Example: extra missing, so null is not
        // "Y" and foreignAuth becomes false. The initial value false is non-null, so the first
        // branch decides.
        val isForeignAuth = intent.getStringExtra("isForeignAuth")
        if (foreignAuth != null) {
            if(isForeignAuth == "Y") {
                foreignAuth = true
            }else {
                foreignAuth = false
            }
        }else {
            foreignAuth = false
        }
    }

     /**
      * GroupFlag carries the chosen time text for the two time rows and is empty for switches, and
      * id_value selects the category. The method needs a logged-in user and a usable push device
      * id. It stores the new value, records the category in pref_info_type, then sends a request.
      * Only the changed category's flag is filled; the rest go out as empty strings. Example:
      * favorite turned off sends enableAllFlag "off" and every other flag empty.
      */
     fun applyNotificationSetting (GroupFlag:String, id_value: Int, checked:Boolean){
        // 기존 값 저장
        if(UserManager.hasValidToken(activity))
        {
            var notificationCategoryAry = ""
            var enableAllFlag = ""
            var enableEventFlag = ""
            var pushStopFlag = ""
            var enablePurchaseFlag = ""
            var pushStopStart: String? = ""
            var pushStopEnd: String? = ""
            var messagePush = false
            //푸시 설정 체크 확인 및 알림 서버 등록 확인
            Log.d("DEVICEUID--DO", "GET")
            // The FCM registration id is preferred. Otherwise the DEVICE_UID preference is used,
            // where both a missing key and a null result become the text "NULL".
            val deviceUID = if (PrefsHelper.getString(activity, "str_fcm_regid").isEmpty()) {
                activity.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE).getString("DEVICE_UID", "NULL") ?: "NULL"
            } else {
                PrefsHelper.getString(activity, "str_fcm_regid")
            }
            // FCM 사용 가능 체크
            if (deviceUID == "NULL" || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
                // Without Play services, the dialog offers the store page for them, and the return
                // means the setting is neither stored nor sent.
                if (GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS
                ) {
                    BelnovexAlertDialog.showDialog(
                        activity,
                        false,
                        null,
                        "",
                        resources.getString(
                            R.string.setting_subscribe_notice_update_google_play
                        ),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        null,
                        null,
                        null,
                        null,
                        {
                        },
                        {
                            // 구글 플레이 다운로드 바로가기
                            val appPackageName = "com.google.android.gms"
                            // market: URIs need a store app; when none handles the intent,
                            // ActivityNotFoundException switches to the https store page.
                            try {
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=$appPackageName")
                                    )
                                )
                            } catch (anfe: ActivityNotFoundException) {
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                    )
                                )
                            }
                        },
                        null
                    )
                    return
                }
                // Play services are present but no device id is known. An instance id is requested
                // with TabConfigurer(6) as its success listener while a dialog explains the
                // situation, and this call stores nothing.
                FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener(activity, TabConfigurer(6))

                BelnovexAlertDialog.showDialog(
                    activity,
                    false,
                    null,
                    "",
                    resources.getString(R.string.setting_subscribe_notice_update_fcm),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    null,
                    null,
                    null,
                    null,
                    null,
                    {
                        // 창 닫기
                    },
                    null
                )
            } else {
                // Each branch writes its own preference and fills only the matching flag or field.
                when (id_value) {
                    R.id.switch_setting_menu_favorite_subscribe -> {
                        notificationCategoryAry = "cbox_subscribe_favorite"
                        enableAllFlag = "on"

                        // The flag is read back from prefs after apply(). apply() updates the
                        // in-memory values at once, so the read returns checked. Example: checked
                        // false becomes "off".
                        prefs.edit().putBoolean("cbox_subscribe_favorite", checked)
                            .apply()
                        if (!prefs.getBoolean("cbox_subscribe_favorite", false)) {
                            enableAllFlag = "off"
                        }
                    }

                    R.id.switch_setting_menu_notice_event -> {
                        notificationCategoryAry = "cbox_notification"
                        enableEventFlag = "on"
                        prefs.edit().putBoolean("cbox_notification", checked).apply()
                        if (!prefs.getBoolean("cbox_notification", false)) {
                            enableEventFlag = "off"
                        }
                    }

                    R.id.switch_setting_menu_payment_personalized -> {
                        notificationCategoryAry = "cbox_payment"
                        enablePurchaseFlag = "on"
                        prefs.edit().putBoolean("cbox_payment", checked).apply()
                        if (!prefs.getBoolean("cbox_payment", false)) {
                            enablePurchaseFlag = "off"
                        }
                    }

                    R.id.switch_setting_menu_message_pushalarm -> {
                        notificationCategoryAry = "message_push_allow"
                        prefs.edit().putBoolean("message_push_allow", checked).apply()
                        // The read uses the same true default as onResume.
                        if (!prefs.getBoolean("message_push_allow", true)) {
                            messagePush = false
                        } else messagePush = true
                    }

                    R.id.switch_setting_menu_etiquette_time -> {
                        notificationCategoryAry = "cbox_push_stop"
                        pushStopFlag = "on"

                        prefs.edit().putBoolean("cbox_push_stop", checked).apply()
                        if (!prefs.getBoolean("cbox_push_stop", false)) {
                            pushStopFlag = "off"
                        }

                        // The time boxes change state at once, without waiting for the server.
                        updateTimeBoxState(checked)
                    }

                    R.id.llayout_setting_menu_etiquette_time_start -> {
                        // When GroupFlag is empty, this branch changes nothing and the category
                        // stays empty.
                        if (AppUtils.hasText(GroupFlag)) {
                            notificationCategoryAry = "cbox_push_stop_start"
                            prefs.edit().putString("cbox_push_stop_start", GroupFlag).apply()
                            // Both the start and the end time are sent together, whichever of the
                            // two changed.
                            pushStopStart = prefs.getString("cbox_push_stop_start", "")
                            pushStopEnd = prefs.getString("cbox_push_stop_end", "")

                            startTimeText.text = GroupFlag
                        }
                    }

                    R.id.llayout_setting_menu_etiquette_time_end -> {
                        if (AppUtils.hasText(GroupFlag)) {
                            notificationCategoryAry = "cbox_push_stop_end"
                            prefs.edit().putString("cbox_push_stop_end", GroupFlag).apply()
                            pushStopStart = prefs.getString("cbox_push_stop_start", "")
                            pushStopEnd = prefs.getString("cbox_push_stop_end", "")

                            endTimeText.text = GroupFlag
                        }
                    }
                }

                // Records which category was changed last; the value is stored even when it is
                // empty.
                PrefsHelper.putString(
                    activity,
                    "pref_info_type",
                    notificationCategoryAry
                )
                // 저장 처리
                if (id_value != R.id.switch_setting_menu_message_pushalarm) {
                    val reqPost = ApiRequests.setAllSubscribe(
                        activity,
                        enableAllFlag,
                        enableEventFlag,
                        enablePurchaseFlag,
                        pushStopFlag,
                        pushStopStart ?: "",
                        pushStopEnd ?: ""
                    )
                    // Both request paths use request code 10008.
                    BackgroundRequestSender.send(activity, reqPost, 10008)
                } else {
                    val reqPost = HttpRequest()
                    reqPost.method = "POST"
                    // The URL is the configured API host followed by the message-push path from
                    // ServerConfig.
                    reqPost.setUrl(ServerConfig.getString("api_host") + ServerConfig.getString("api_message_push_allow"))
                    reqPost.addAllParams(ApiRequests.buildCommonPairs(activity))
                    if (UserManager.hasValidToken(activity)) {
                        reqPost.addParam("token", PrefsHelper.getString(activity, "str_user_token"))
                    }
                    // The switch state is sent as "1" or "0".
                    reqPost.addParam("allow", if (messagePush) "1" else "0")
                    BackgroundRequestSender.send(activity, reqPost, 10008)
                }
            }
        } else {
            // 로그인 필요
            BelnovexToast.showToast(
                activity,
                resources.getString(R.string.login_notice_not),
                null
            )

            // Without a valid token, only the login notice appears and nothing is stored or sent.
            return
        }

    }



    // 푸시 스위치
    val switchCheckListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        var favorite = prefs.getBoolean("cbox_subscribe_favorite",false)
        // The stored values are read again on every event, so each comparison uses the latest
        // saved state.
        var notice = prefs.getBoolean("cbox_notification",false)
        var payment = prefs.getBoolean("cbox_payment",false)
        var messagePush = prefs.getBoolean("message_push_allow", true)
        var pushStop = prefs.getBoolean("cbox_push_stop",false)

        // The flag stays true only when the new switch state differs from the stored one. This
        // filters out the events that onResume fires when it assigns isChecked, as well as
        // repeated events. Example: stored payment false, switch turned on, so the setting is
        // applied.
        var autoKeepFlag = true
        when (button.id) {
            R.id.switch_setting_menu_favorite_subscribe -> { if( isChecked == favorite) autoKeepFlag = false }
            R.id.switch_setting_menu_notice_event -> { if( isChecked == notice) autoKeepFlag = false }
            R.id.switch_setting_menu_payment_personalized -> { if(isChecked == payment) autoKeepFlag = false }
            R.id.switch_setting_menu_message_pushalarm -> { if( isChecked == messagePush) autoKeepFlag = false }
            R.id.switch_setting_menu_etiquette_time -> { if(isChecked == pushStop) autoKeepFlag = false }
        }

        if(autoKeepFlag)
            // Switches pass an empty GroupFlag; only the time rows use it.
            applyNotificationSetting("", button.id,isChecked)
    }

    // 설정 버튼 클릭
    val itemClickListener = View.OnClickListener {
            // One listener serves every menu row and dispatches on the tapped view's id.
            when (it.id) {
                R.id.iview_setting_category_notification_btn ->{
                    val intent = Intent()
                    // Android O and later can open this app's notification settings directly;
                    // older versions open the app details page instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())
                    } else {
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts(
                            "package",
                            AppUtils.getPackageNameOrDefault(activity),
                            null
                        )
                    }

                    startActivity(intent)

                }
                // 프로필 관리
                R.id.llayout_setting_menu_profile_management -> {
                    val intent = Intent(activity, V3activityProfileManagement::class.java)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(0, 0)
                }
                // 회원정보
                R.id.llayout_setting_menu_member_info_management -> {

                    // Users with the social first-join flag go straight to info management; all
                    // others pass through the login check screen first.
                    if ("Y" == PrefsHelper.getString(activity, "str_user_social_first_join")) {
                        val intents = Intent(
                            activity, V3activityInfoManagement::class.java
                        )
                        intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        activity.startActivity(intents)
                        activity.overridePendingTransition(0, 0)
                    } else {
                        val intent = Intent(activity, V3ActivityLoginCheck::class.java)
                        activity.startActivity(intent)
                        activity.overridePendingTransition(0, 0)
                    }

                }
                // 본인인증
                R.id.tview_setting_menu_self_certification_btn -> {
                    //외국인은 확인 후 새 플로우 진입
                    if("Y" == PrefsHelper.getString(activity, "str_user_is_foreign")){
                        // Foreign users confirm in a bottom sheet first. Continue closes this
                        // screen and opens certification with "verify" in the return page, and
                        // Cancel does nothing. Other users go straight to certification with an
                        // empty value in that slot.
                        BelnovexAlertDialog.showBottomDialog(
                            activity,
                            null,
                            "",
                            "To continue, we need to verify your age.\nWould you like to proceed with verification?",
                            "",
                            "Cancel",
                            "Continue",
                            { },
                            {
                                activity.finish()
                                BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                                    BelnovexRegisterPageMoveByJoaralink.LinkType.CERTIFICATION,
                                    "",
                                    MOutReturnPage(
                                        "setting",
                                        null,
                                        null,
                                        null,
                                        "verify",
                                        true
                                    )
                                )
                            },
                            null
                        )
                    }else{
                        activity.finish()
                        BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                            BelnovexRegisterPageMoveByJoaralink.LinkType.CERTIFICATION,
                            "",
                            MOutReturnPage(
                                "setting",
                                null,
                                null,
                                null,
                                "",
                                true
                            )
                        )
                    }
                }
                //회원등급
                R.id.llayout_setting_menu_member_grade -> {
                    // The grade path is URL-encoded into a single query value. Example:
                    // "/mypage/grade?device=aos" becomes "%2Fmypage%2Fgrade%3Fdevice%3Daos", which
                    // is appended after "path=".
                    val mobiactGradeViewUrl = "/mypage/grade?device=aos"
                    val memberGradeUrl = ServerConfig.getString("mw_belnovex_site_url_link") + "/bridge/result/grade?"
                    val gradeViewParam = "path=" + URLEncoder.encode(mobiactGradeViewUrl)

                    val intent = Intent(activity, ActivityWebView::class.java)
                    intent.putExtra("title", "회원등급")
                    intent.putExtra("url", memberGradeUrl + gradeViewParam)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(0,0)
                }
                //소셜 계정 관리
                R.id.llayout_setting_social_account_management->{
                    var intent = Intent(activity, ActivitySocialAccount::class.java)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(0,0)
                }
                //차단 유저 관리
                R.id.llayout_setting_block_user_management->{
                    var intent = Intent(activity, ActivityBlockUsers::class.java)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(0,0)
                }
                //메시지 설정
                R.id.llayout_setting_message_management->{
                   var intent = Intent(activity, ActivityMessageManagement::class.java)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(0,0)
                }
                //업데이트 체크
                R.id.tview_setting_menu_version_action->{
                    // Opens this app's store page through a market: URI built from the package
                    // name.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data =
                        Uri.parse("market://details?id=" + AppUtils.getPackageNameOrDefault(activity))
                    activity.startActivity(intent)
                }
                //메인 뷰 관리
                R.id.llayout_setting_menu_book_list_view_management->{
                    var intent = Intent(activity, ActivityViewManagement::class.java)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(0,0)
                }
                //setting Lab
                R.id.setting_lab ->{
                    var intent = Intent(activity, V3ActivitySettingLab::class.java)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(0,0)
                }

                // The shown time is split at the colon into hour and minute for the picker.
                // Example: "22:30" opens at 22 and 30. When the text has no colon, nothing opens.
                R.id.llayout_setting_menu_etiquette_time_start -> {
                    val time = startTimeText.text.toString()
                    if(time.contains(":")) {
                        val dialog = TimePickerSheet(
                            "시작",
                            time.split(":")[0].toInt(),
                            time.split(":")[1].toInt()
                        )
                        dialog.show(supportFragmentManager, "start")
                    }
                }

                R.id.llayout_setting_menu_etiquette_time_end -> {
                    val time = endTimeText.text.toString()
                    if(time.contains(":")) {
                        val dialog = TimePickerSheet(
                            "종료",
                            time.split(":")[0].toInt(),
                            time.split(":")[1].toInt()
                        )
                        // The fragment tag "end" tells this picker apart from the "start" one.
                        dialog.show(supportFragmentManager, "end")
                    }
                }
            }
    }

    /**
     * The request number is offset by 4000000 from the shared RequestCounter. On success, the
     * response listener fills the popup and reveals the environment button.
     */
    fun fetchEnvironmentList() {
        var reqNumber = RequestCounter.INSTANCE.getNumber() + 4000000
        var reqTemp = HttpRequest()
        reqTemp.method = "GET"
        // The list lives on a fixed host; a saved environment other than release points it at
        // that environment's API host.
        val savedEnvId = prefs.getString("env_setting_id", "") ?: ""
        val envApiUrl = prefs.getString("env_setting_api_url", "") ?: ""
        // trimEnd drops a trailing slash, so joining it with the path below does not produce a
        // double slash. Example: a saved URL ending in "/" loses that slash before "/v1/..." is
        // appended.
        val envListHost = if (savedEnvId.isNotEmpty() && savedEnvId != "release" && envApiUrl.isNotEmpty()) envApiUrl.trimEnd('/') else "https://api.novelhub.example"
        reqTemp.setUrl(envListHost + "/v1/environmentswitch/info.joa")
        reqTemp.addAllParams(ApiRequests.buildCommonPairs(activity))
        if (UserManager.hasValidToken(activity)) {
            reqTemp.addParam("token", PrefsHelper.getString(activity, "str_user_token"))
        }

        val listener = object : ResponseListener {
            override fun OnNetDataComplete(data: HttpResponse2?) {
                // This call decides whether the body is used at all; when it returns false, the
                // listener does nothing.
                val response = ResponseHandler2.handleResponse(data, true, true)

                if (response) {
                    // The flag is set before parsing, so an empty list still turns on the fetch in
                    // onResume.
                    prefs.edit().putBoolean("env_setting_btn_showing", true).apply()

                    // The body is parsed only after handleResponse has returned true, and
                    // parseData runs before model.data is read.
                    val model = Gson().fromJson(data!!.body, JMEnvironment::class.java)
                    model.parseData()

                    // With an empty list the button stays in its current state and no popup is
                    // built.
                    if(!model.data.isEmpty()) {
                        val list:List<JEEnvironment> = model.data
                        val envSetting = findViewById<View>(R.id.env_setting_btn)
                        val popupView = LayoutInflater.from(this@ActivitySettingV2).inflate(R.layout.v3_environment_setting_popup, null)
                        val environmentSettingContainer = popupView.findViewById<LinearLayout>(R.id.env_setting_container)
                        val releaseEnvBtn = popupView.findViewById<TextView>(R.id.release_env)
                        val closeBtn = popupView.findViewById<TextView>(R.id.close_btn)
                        val closeDivideLine = popupView.findViewById<View>(R.id.close_divide_line)
                        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.OptAlertButtonFont)
                        // Focusable together with outside-touchable lets a touch outside the popup
                        // or the back key close it.
                        var popupWindow = PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                        popupWindow.elevation = 10.0f
                        popupWindow.isOutsideTouchable = true
                        popupWindow.isFocusable = true

                        envSetting.visibility = View.VISIBLE
                        var environmentId = prefs.getString("env_setting_id", "")!!

                        // Release is highlighted when nothing is saved or release is saved,
                        // matching how showEnvironmentConfirm treats an empty id.
                        if(environmentId.isEmpty() || environmentId == "release") {
                            releaseEnvBtn.setBackgroundResource(R.drawable.v3_env_setting_popup_top_bg)
                        }

                        // The settings button shows the popup through PopupShowListener anchored
                        // on that button; the release row uses ReleaseEnvListener.
                        envSetting.setOnClickListener(PopupShowListener(popupWindow,envSetting))
                        releaseEnvBtn.setOnClickListener(ReleaseEnvListener(this@ActivitySettingV2,popupWindow))

                        // 리스트 추가
                        for(i in list) {
                            // 구분선 추가
                            val view  = View(this@ActivitySettingV2)
                            // Each divider and button is inserted at the close divider's current
                            // index, which moves down after each insert, so entries keep list
                            // order above it. Example: with the divider at index 2, a new divider
                            // goes to 2 and its button to 3.
                            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx( this@ActivitySettingV2, 1))
                            view.setBackgroundColor(ContextCompat.getColor( this@ActivitySettingV2, R.color.ddd_cm_hex_DADADA ))
                            environmentSettingContainer.addView(view, environmentSettingContainer.indexOfChild(closeDivideLine) )
                            // 메뉴 아이템
                            val button = TextView(contextThemeWrapper)
                            button.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this@ActivitySettingV2,36))
                            button.textAlignment = View.TEXT_ALIGNMENT_CENTER
                            button.text = i.title
                            // 10dp is converted to pixels and truncated to a whole number before
                            // it is passed to setTextSize.
                            button.setTextSize(
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    10f, resources.displayMetrics
                                ).toInt().toFloat()
                            )
                            environmentSettingContainer.addView(button, environmentSettingContainer.indexOfChild(closeDivideLine) )

                            // The saved environment's row gets a gray background to mark it as
                            // current.
                            if(environmentId == i.environmentId) {
                                button.setBackgroundColor(ContextCompat.getColor(this@ActivitySettingV2, R.color.ddd_cs_hex_AAAAAA))
                            }

                            // Each row's listener receives this activity, the popup and its own
                            // entry.
                            button.setOnClickListener(ApplyEnvListener(this@ActivitySettingV2,popupWindow,i))
                        }


                        // The close row receives the popup and the settings button through
                        // HideEnvButtonListener.
                        closeBtn.setOnClickListener(HideEnvButtonListener(this@ActivitySettingV2,popupWindow,envSetting))
                        BelnovexToast.showToast(activity, "개발자 모드입니다.", null)
                    }
                }
            }
        }

            // The request goes onto the base activity's net manager under the computed request
            // number.
            getNetManager().enqueue(reqNumber, reqTemp, listener, false)

    }

}
