/*
 * Runs the app's startup checks one at a time. checkList records which CheckItems are done, and
 * setCheck stores a result and then starts the first item, in its when order, that is still false.
 * Each step reports back with setCheck(item, true), either directly or later from a dialog, a
 * permission result, a settings callback or a coroutine, and that call starts the next step. A
 * step that never reports, such as the rooted-device notice or an offline callback, ends the chain
 * there. loadUrlCallback and offlineCallback are read when their steps run.
 */
package com.belnovex.mobile.hybrid

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.booklist.BookListDatabase
import com.google.firebase.messaging.FirebaseMessaging
import com.belnovex.mobile.ApplicationBELNOVEX
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.application.usecase.EnvironmentUseCase
import com.belnovex.mobile.ddd.domain.repository.EnvironmentRepository
import com.belnovex.mobile.ddd.domain.service.EnvironmentService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.ddd.presentation.view.webnovel.JAReader
import com.belnovex.mobile.retrofit.BelnovexRetrofit
import app.ui.dialog.AccessChoiceDialog
import java.io.File
import kotlin.jvm.internal.Ref
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.dispatch.ActionHandler
import app.popup.OptAlertManager
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.settings.bridge.SettingsApi
import app.util.AppUtils
import app.util.ModifiedTimeComparator
import app.util.ModifiedTimeOrderComparator

// 기본 로딩 생존 시간
private const val INTRO_LOADING_MIN_TIME: Long = 1_000L

/**
 * activity is the context for every preference read and write, and the owner of the coroutine
 * scope and permission launcher that the steps use.
 */
class InitialChecker(val activity: AppCompatActivity) {

    /**
     * setCheck tests these items in its own when order, which matches the declaration order here.
     * Adding an item needs a new branch there and a step that reports the item done.
     */
    enum class CheckItems {
        SetEnvironment,
        SyncVersionData,
        CheckDeviceRooted,
        CheckPermissionStorage,
        CheckAgreeNotification,
        CheckData,
        CheckFCM,
        LoadWebUrl,
        CheckAuthParamApi,
        TestOfflineCheck,
        EndCheckList
    }

    /**
     * init sets every item to false. A missing key would read as null and never match a "== false"
     * branch, so every item must stay in the map.
     */
    private val checkList = HashMap<CheckItems, Boolean>()

    private var introStartTime: Long = 0

    init {
        CheckItems.values().forEach { checkList[it] = false }
    }

    /**
     * Passing false for the first item leaves it pending, so setCheck starts SetEnvironment.
     * Calling this again reruns only the items that are still false.
     */
    fun doInitialCheck() {
        introStartTime = System.currentTimeMillis()
        setCheck(CheckItems.values().first(), false)
    }

    /**
     * 항목 상태를 저장하고 아직 완료되지 않은 다음 항목을 실행한다.
     */
    fun setCheck(items: CheckItems, value: Boolean) {
        // Steps call this from inside themselves, so synchronous steps nest on the stack until one
        // of them waits on a dialog or callback.
        checkList[items] = value

        // Only the first false branch runs; when every item is true, nothing happens.
        when {
            checkList[CheckItems.SetEnvironment] == false -> SetEnvironment()
            checkList[CheckItems.SyncVersionData] == false -> checkSyncInfoPrivate()
            checkList[CheckItems.CheckDeviceRooted] == false -> checkDeviceRooted()
            checkList[CheckItems.CheckPermissionStorage] == false -> checkPermissionStorage()
            checkList[CheckItems.CheckAgreeNotification] == false -> checkAgreeNotification()
            checkList[CheckItems.CheckData] == false -> checkData()
            checkList[CheckItems.CheckFCM] == false -> checkFCM()
            checkList[CheckItems.LoadWebUrl] == false -> loadWebUrl()
            checkList[CheckItems.CheckAuthParamApi] == false -> getAuthParamAPI()
            checkList[CheckItems.TestOfflineCheck] == false -> testCheckOffline()
            checkList[CheckItems.EndCheckList] == false -> endCheckList()
        }
    }


    /**
     * Receives the web URL chosen by loadWebUrl. While it is null the URL is dropped, but the step
     * still counts as done.
     */
    var loadUrlCallback: ((String) -> Unit)? = null

    /**
     * Uses the environment's belnovexWebUrl only when a non-release environment is saved and
     * isValidDate holds. A blank or "release" id, an expired environment or any exception gives
     * ServerConfig's mw_url_live. Every path marks LoadWebUrl done.
     */
    private fun loadWebUrl() {
        try {
            BelnovexNetwork.run {
                val repository = EnvironmentRepository(activity, etcApi)
                val service = EnvironmentService(repository)
                val useCase = EnvironmentUseCase(activity, service, this)
                val environments = useCase.fetchSavedEnvironment()

                if (environments.environmentId.isEmpty() || environments.environmentId == "release") {
                    loadUrlCallback?.invoke(ServerConfig.getString("mw_url_live"))
                    setCheck(CheckItems.LoadWebUrl, true)

                } else if (environments.isValidDate()) {
                    loadUrlCallback?.invoke(environments.belnovexWebUrl)
                    setCheck(CheckItems.LoadWebUrl, true)

                } else {
                    loadUrlCallback?.invoke(ServerConfig.getString("mw_url_live"))
                    setCheck(CheckItems.LoadWebUrl, true)
                }
            }
        } catch (e: Exception) {
            loadUrlCallback?.invoke(ServerConfig.getString("mw_url_live"))
            setCheck(CheckItems.LoadWebUrl, true)
        }
    }

    private fun SetEnvironment() {
        try {
            BelnovexNetwork.run {
                // Inside run, etcApi and the this passed to EnvironmentUseCase come from
                // BelnovexNetwork; customRetrofit is called before the repository is built from
                // etcApi.
                customRetrofit("https://api.novel.example/")

                val repository = EnvironmentRepository(activity, etcApi)
                val service = EnvironmentService(repository)
                val useCase = EnvironmentUseCase(activity, service,  this)
                val environments = useCase.fetchSavedEnvironment()

                // Release, expired and failing cases all pass five empty strings to
                // applyEnvironment; only a valid environment passes its own URLs and env.
                if (environments.environmentId.isEmpty() || environments.environmentId == "release") {
                    // environmentId가 비어있거나 "release"인 경우, 기존 로직대로 초기화
                    ServerConfig.applyEnvironment("", "", "", "", "")
                    setCheck(CheckItems.SetEnvironment, true)

                } else {
                    if (environments.isValidDate()) {
                        // Server API 값을 사용 환경으로 적용처리 해준다.
                        ServerConfig.applyEnvironment(
                            environments.belnovexApiUrl,
                            environments.belnovexAuthWebUrl,
                            environments.belnovexWebUrl,
                            environments.webtoonApiUrl,
                            environments.env
                        )
                        // Both base-URL syncs run only in the valid branch, after applyEnvironment
                        // has stored the new values.
                        syncBaseUrl()
                        BelnovexRetrofit.syncBaseUrl()

                    } else {
                        // 만기일이 지났다면 기존대로 초기화
                        BelnovexToast.showToast(activity, "설정된 개발환경이 만료되어 운영환경으로 설정됩니다.")
                        ServerConfig.applyEnvironment("", "", "", "", "")
                    }

                    // An expired environment shows a toast and is reset to empty values, and the
                    // step is still marked done.
                    setCheck(CheckItems.SetEnvironment, true)
                }
            }
        } catch (e: Exception) {
            // 예외가 발생하더라도 기존 로직 유지
            ServerConfig.applyEnvironment("", "", "", "", "")
            setCheck(CheckItems.SetEnvironment, true)
        }
    }

    /**
     * 기존버전 데이터 저장 등 처리 (2.1.8 이전 환경설정 preference 초기화 처리)
     */
    private fun checkSyncInfoPrivate() {
        // Migration runs when no last version is stored or compareVersions says so. The current
        // version is stored at the end of the block, so each version-specific branch keys off the
        // version being run.
        val currentVersion = AppUtils.getAppVersionName(activity)
        var lastVersion = PrefsHelper.getString(activity, "str_app_info_setting_last_version")
        if (!AppUtils.hasText(lastVersion) || AppUtils.compareVersions(currentVersion, lastVersion)) {
            // This 2.0.3 migration runs only when the running version is exactly 2.0.3, no
            // background preset is selected yet (-1) and no background theme is stored.
            if (AppUtils.getAppVersionName(activity) == "2.0.3"
                && PrefsHelper.getInt(activity, "int_viewer_setting_bg_color_preset_selected") == -1
                && AppUtils.isEmpty2(PrefsHelper.getString(activity, "str_viewer_setting_bg_theme"))
            ) {
                // 2.0.3 버전 뷰어 설정 전체 초기화
                if (PrefsHelper.getJsonLength(activity, "json_viewer_setting_bg_color_preset") <= 0
                    && PrefsHelper.getInt(activity, "int_viewer_setting_bg_color") >= 0
                ) {
                    // 배경색
                    val viewerBackgroundColors = BookViewerUtils.viewerBackgroundColors
                    // Seeds seven background presets into the JSON preference under keys "0" to
                    // "6", each holding the resolved color int as a string; viewerBackgroundColors
                    // must hold at least seven entries.
                    for (i in 0 until 7) {
                        PrefsHelper.putJsonValue(
                            activity,
                            "json_viewer_setting_bg_color_preset",
                            i.toString(),
                            activity.resources.getColor(viewerBackgroundColors[i])
                                .toString()
                        )
                    }
                    // PrefsHelper.putInt takes the value before the key, unlike putString and
                    // putBoolean. The old int_viewer_setting_bg_color, checked to be at least 0
                    // above, is an index: it moves to ..._preset_selected and is then replaced by
                    // the color at that index. Example: an old value of 2 becomes selected preset
                    // 2, and the background color becomes viewerBackgroundColors[2] resolved.
                    PrefsHelper.putInt(
                        activity,
                        PrefsHelper.getInt(activity, "int_viewer_setting_bg_color"),
                        "int_viewer_setting_bg_color_preset_selected"
                    )
                    PrefsHelper.putInt(
                        activity,
                        activity.resources.getColor(
                            viewerBackgroundColors[PrefsHelper.getInt(
                                activity,
                                "int_viewer_setting_bg_color_preset_selected"
                            )]
                        ),
                        "int_viewer_setting_bg_color"
                    )

                    // 글자색
                    val viewerTextColors = BookViewerUtils.viewerTextColors
                    // Seeds the seven text color presets the same way, from viewerTextColors.
                    for (i in 0 until 7) {
                        PrefsHelper.putJsonValue(
                            activity,
                            "json_viewer_setting_font_color_preset",
                            i.toString(),
                            activity.resources.getColor(viewerTextColors[i]).toString()
                        )
                    }
                    // color now holds the resolved background color written just above.
                    val color = PrefsHelper.getInt(activity, "int_viewer_setting_bg_color")

                    // 색상별 각각의 RGB(빨,녹,파) 값만 추출
                    val pRed = Color.red(color)
                    val pGreen = Color.green(color)
                    val pBlue = Color.blue(color)

                    // 색상 RGB(빨,녹,파)값 각각을 이용하여 밝은 / 어두운 계열 분간
                    if (pRed >= 128 && pGreen >= 128 && pBlue >= 128) {
                        // RGB값이 모두 128 이상이면 밝은색
                        PrefsHelper.putInt(
                            activity,
                            0,
                            "int_viewer_setting_font_color_preset_selected"
                        ) // 검은
                        PrefsHelper.putInt(
                            activity,
                            activity.resources.getColor(R.color.viewer_main_text_333333),
                            "int_viewer_setting_font_color"
                        )
                    } else {
                        // 그 외에는 어두운색
                        PrefsHelper.putInt(
                            activity,
                            1,
                            "int_viewer_setting_font_color_preset_selected"
                        ) // 흰
                        PrefsHelper.putInt(
                            activity,
                            activity.resources.getColor(R.color.viewer_main_text_FFFFFF),
                            "int_viewer_setting_font_color"
                        )
                    }
                }
                // Still inside the 2.0.3 block. The stored font size is an index into
                // fontSizePoints; it is remapped to the index of the same point value in
                // viewerFontSizes, or to 6 when no entry matches. Example: if fontSizePoints[3]
                // equals viewerFontSizes[5], an old index of 3 becomes 5.
                if (PrefsHelper.getInt(activity, "int_viewer_setting_font_size") >= 0) {
                    // 폰트 사이즈
                    val fontsize =
                        BookViewerUtils.fontSizePoints[PrefsHelper.getInt(activity, "int_viewer_setting_font_size")]
                    // An empty viewerFontSizes leaves the old index unchanged.
                    if (BookViewerUtils.viewerFontSizes.size > 0) {
                        var initialized = true
                        for (i in BookViewerUtils.viewerFontSizes.indices) {
                            if (BookViewerUtils.viewerFontSizes[i] == fontsize) {
                                PrefsHelper.putInt(
                                    activity,
                                    i,
                                    "int_viewer_setting_font_size"
                                )
                                initialized = false
                                break
                            }
                        }
                        if (initialized) PrefsHelper.putInt(
                            activity,
                            6,
                            "int_viewer_setting_font_size"
                        )
                    }
                }
            }
            // Runs on any launch of 2.0.5 that passes the version test above.
            if (AppUtils.getAppVersionName(activity) == "2.0.5") {
                PrefsHelper.putBoolean(
                    activity,
                    "bool_navigation_drawer_visibility_sns",
                    true
                )
            }

            // 2.1.8 버전 초기화 (lastVersion값이 2.1.8이 아니고 현재 버전이 2.1.8이라면)
            if (!lastVersion!!.startsWith("2.1.8") &&
                AppUtils.getAppVersionName(activity).startsWith("2.1.8")
            ) {
                // Moving to 2.1.8 from any other version resets the viewer font type, size, line
                // spacing and paging, and clears the single continuing-read position.
                PrefsHelper.putBoolean(activity, "bool_viewer_theme_list_init", true)
                PrefsHelper.putInt(activity, 0, "int_viewer_setting_font_type")
                PrefsHelper.putInt(activity, 8, "int_viewer_setting_font_size")
                PrefsHelper.putInt(activity, 5, "int_viewer_setting_line_spacing")
                PrefsHelper.putInt(activity, 0, "int_viewer_setting_paging")
                PrefsHelper.putString(activity, "str_continuing_read_cid", "")
                PrefsHelper.putInt(activity, -1, "int_continuing_read_paging")
                PrefsHelper.putInt(activity, -1, "int_continuing_read_paging_value")
                val oldJsonObject =
                    PrefsHelper.getJsonObject(activity, "json_history_continuing_read_list")
                // Each key of json_history_continuing_read_list is a book id whose four per-book
                // continuing-read preferences are removed. The JSON list itself is left as it is.
                if (oldJsonObject.length() > 0) {
                    val keyNames = oldJsonObject.names()
                    if (keyNames!!.length() > 0) {
                        for (i in 0 until keyNames.length()) {
                            try {
                                val bid = keyNames.getString(i)
                                PrefsHelper.remove(
                                    activity,
                                    "str_history_continuing_read_cid_prefix_" + bid
                                )
                                PrefsHelper.remove(
                                    activity,
                                    "int_history_continuing_read_sortno_prefix_" + bid
                                )
                                PrefsHelper.remove(
                                    activity,
                                    "int_history_continuing_read_paging_prefix_" + bid
                                )
                                PrefsHelper.remove(
                                    activity,
                                    "int_history_continuing_read_paging_value_prefix_" + bid
                                )
                            } catch (e: JSONException) {
                                // A key that fails to read is logged and skipped, so the remaining
                                // ids are still cleared.
                                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                            }
                        }
                    }
                }
            }
            // bool_rso_init guards a one-time write of these defaults, but it is only checked when
            // the version test above lets this block run.
            if (!PrefsHelper.getBoolean(activity, "bool_rso_init")) {
                PrefsHelper.putBoolean(activity, "bool_rso_favorite_category", false)
                PrefsHelper.putString(activity, "str_rso_chapter_count", "")
                PrefsHelper.putBoolean(activity, "bool_rso_finish_item_1", true)
                PrefsHelper.putBoolean(activity, "bool_rso_finish_item_2", true)
                PrefsHelper.putBoolean(activity, "bool_rso_noadult_item_1", true)
                PrefsHelper.putBoolean(activity, "bool_rso_noadult_item_2", true)
                PrefsHelper.putBoolean(activity, "bool_rso_init", true)
            }
            // The current version is written last, so a crash partway through leaves the old value
            // and the block runs again on the next launch.
            PrefsHelper.putString(
                activity,
                "str_app_info_setting_last_version",
                AppUtils.getAppVersionName(activity)
            )
        }
        // The step counts as done whether or not the migration ran.
        setCheck(CheckItems.SyncVersionData, true)
    }

    /**
     * Rooted device check
     */
    private fun checkDeviceRooted() {
        var rooted = false
        try {
            // The device counts as rooted when exec("su") returns without throwing; a missing
            // binary throws, and the file list below is checked instead.
            Runtime.getRuntime().exec("su")
            rooted = true
        } catch (e: Exception) {
        }
        if (!rooted) {
            val paths = arrayOf(
                "/system/app/Superuser.apk", "/system/app/su.apk", "/system/app/Spapasu.apk",
                "/sbin/su",
                "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su",
                "/su/bin/su", "/data/data/com.noshufou.android.su",
                "/system/su", "/system/bin/.ext/.su",
                "/system/usr/su-backup", "/system/xbin/mu"
            )
            // Any listed path that exists as a regular file marks the device rooted; a directory
            // at that path does not count.
            for (path in paths) {
                val file = File(path)
                if (file.exists() && file.isFile) {
                    rooted = true
                    break
                }
            }
        }
        // A rooted device never reports this step, so the chain stops while the notice is shown.
        if (rooted) {
            showRootedMessage()
        } else {
            setCheck(CheckItems.CheckDeviceRooted, true)
        }
    }

    private fun showRootedMessage(){
        // Only the second button has an action, which calls AppUtils.finishAllActivities.
        BelnovexAlertDialog.showDialog(
            context = activity,
            message = activity.resources.getString(R.string.device_rooting_notice),
            secondBtnAction = {
                AppUtils.finishAllActivities(
                    activity
                )
            }
        )
    }

    /**
     * Storage permission check
     */
    private fun checkPermissionStorage() {

        // This flag is set once any permission result has arrived, so later launches skip the
        // request.
        if (PrefsHelper.getBoolean(activity, "bool_request_permission_once_intro")) {
            /**
             * 혹시 모르니, 처리된걸로 간주한다.
             */
            setCheck(CheckItems.CheckPermissionStorage, true)

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Granted read access resets the never-ask flag to false and finishes the step.
            if (checkPermissionRead()) {
                PrefsHelper.putBoolean(
                    activity,
                    "bool_request_permission_never_ask_again",
                    false
                )
                setCheck(CheckItems.CheckPermissionStorage, true)

            } else {
                if (!PrefsHelper.getBoolean(
                        activity,
                        "bool_request_permission_never_ask_again"
                    )
                ) {
                    // This step is finished later by the result of storagePermissionLauncher, not
                    // here.
                    checkPermissionAlert()

                } else {
                    // A remembered refusal finishes the step without asking again.
                    setCheck(CheckItems.CheckPermissionStorage, true)
                }
            }
        }
    }

    private fun checkPermissionRead(): Boolean {
        // API 33 moved image reads to READ_MEDIA_IMAGES, so that permission stands in for storage
        // read there.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun checkPermissionAlert() {
        var appAccessDialog: AccessChoiceDialog? = null
        try {
            // The dialog's action dismisses it and requests the same permission that
            // checkPermissionRead tests. appAccessDialog is read inside the lambda after it has
            // been assigned, which is why it is a nullable var declared first.
            appAccessDialog = AccessChoiceDialog(activity) {
                appAccessDialog?.dismiss()
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    storagePermissionLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
                } else {
                    storagePermissionLauncher.launch(arrayOf(Manifest.permission.READ_MEDIA_IMAGES))
                }
            }
            appAccessDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The dialog cannot be cancelled, so the user has to press its action. It is shown 500
            // ms later on the main looper.
            appAccessDialog.setCancelable(false)

            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                appAccessDialog!!.show()
            }, 500)

        } catch (e: Exception) {
        }
    }

    @RequiresApi(33)
    private fun checkAgreeNotification() {
        // An empty last-shown version means the agreement popup has never been answered, so the
        // popup is shown and the step waits for onAgreeNotificationOptionClick.
        if (AppUtils.isEmpty2(PrefsHelper.getString(activity, "pref_agree_last_show_version"))) {
            showAgreeNotificationPopup()

        } else {
            setCheck(CheckItems.CheckAgreeNotification, true)
        }
    }
    
    private fun showAgreeNotificationPopup() {
        // runCatching drops any failure in building or queuing the popup. Both buttons carry the
        // same click-listener link, and the popup is given an ActionHandler built from this
        // checker and 0.
        runCatching {
            val title = activity.resources.getString(R.string.request_agree_notification_notice_title)
            val defaultContent = activity.resources.getString(R.string.request_agree_notification_notice_first_contents)

            val jsonActionButton1 = JSONObject().apply {
                put("btn_title", activity.resources.getString(R.string.request_agree_notification_first_btn_disagree))
                put("btn_bg_color", "#EDEDED")
                put("btn_text_color", "#3A3A3A")
                put("btn_link", activity.resources.getString(R.string.optalert_btn_link_click_listener))
                put("btn_backpressed", false)
            }
            val jsonActionButton2 = JSONObject().apply {
                put("btn_title", activity.resources.getString(R.string.request_agree_notification_first_btn_agree))
                put("btn_bg_color", "#151515")
                put("btn_text_color", "#FFFFFF")
                put("btn_link", activity.resources.getString(R.string.optalert_btn_link_click_listener))
                put("btn_backpressed", false)
            }
            val buttons = JSONArray().apply {
                put(jsonActionButton1)
                put(jsonActionButton2)
            }
            // The popup body follows dark mode, choosing between the two content strings.
            val content = if (activity.isDarkMode()) {
                activity.resources.getString(R.string.request_agree_notification_notice_first_contents_dark)
            } else {
                activity.resources.getString(R.string.request_agree_notification_notice_first_contents)
            }

            // The popup id is the current time in milliseconds truncated to Int.
            OptAlertManager.INSTANCE.enqueue(System.currentTimeMillis().toInt(),
                title,
                Gravity.CENTER,
                content,
                3,
                Gravity.CENTER,
                ActionHandler(this@InitialChecker, 0),
                buttons)
        }
    }

    // 버튼 태그 0: 미동의, 1: 동의
    private fun onAgreeNotificationOptionClick(view: View) {
        // A tag that is not an Int is ignored, and an Int other than 1 records disagreement.
        if (view.tag !is Int) return
        var agree = "false"
        when (Integer.parseInt(view.tag.toString())) {
            0 -> agree = "false"
            1 -> agree = "true"
        }
        PrefsHelper.putString(activity, "pref_info_type_value_first_agree", agree)
        // The step is marked done before the version is stored and before any permission prompt,
        // so the chain moves on without waiting for the notification permission answer.
        setCheck(CheckItems.CheckAgreeNotification, true)

        val currentVersion = AppUtils.getAppVersionName(activity)
        // Storing the version makes this preference non-empty, so checkAgreeNotification skips the
        // popup on later launches.
        PrefsHelper.putString(activity, "pref_agree_last_show_version", currentVersion)

        if (agree == "true" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is requested through the storage launcher. Its result therefore
            // also sets the once-intro flag and calls setCheck again, which restarts from
            // whichever item is first still false at that time.
            storagePermissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
        }
    }

    /**
     * Registered while the checker is being constructed, since registerForActivityResult must be
     * called before the activity is started.
     */
    private val storagePermissionLauncher = activity.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        for (entry in permissions.entries) {
            // If the system would not show a rationale for any one of the requested permissions,
            // the never-ask flag is set and the loop stops.
            val shouldShow =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, entry.key)
            if (!shouldShow) {
                PrefsHelper.putBoolean(
                    activity,
                    "bool_request_permission_never_ask_again",
                    true
                )
                break
            }
        }
        // Every result, granted or not, sets the once-intro flag and finishes the storage step.
        PrefsHelper.putBoolean(activity, "bool_request_permission_once_intro", true)
        setCheck(CheckItems.CheckPermissionStorage, true)
    }


    /**
     * Store data check
     */
    private fun checkData() {
        // Runs on every start: the whole owned-book list is deleted and the loader id is reset to
        // 0.
        BookListDatabase.deleteBookList(activity, -1, "ALL", "") // 더보기 - 소장 도서 전체 삭제
        PrefsHelper.putInt(activity, 0, "int_set_tab_list_type_progress_loader_id")
        // Cover display defaults to on unless the user has set it. The status flag below guards a
        // one-time write of the drawer defaults.
        if (!PrefsHelper.getBoolean(
                activity,
                "bool_book_cover_display_user_checked"
            )
        ) PrefsHelper.putBoolean(activity, "bool_book_cover_display", true)
        if (!PrefsHelper.getBoolean(
                activity,
                "bool_navigation_drawer_visibility_status"
            )
        ) {
            PrefsHelper.putBoolean(activity, "bool_navigation_drawer_visibility_status", true)
            PrefsHelper.putBoolean(activity, "bool_navigation_drawer_visibility_my", true)
            PrefsHelper.putBoolean(
                activity,
                "bool_navigation_drawer_visibility_contest",
                true
            )
            PrefsHelper.putBoolean(
                activity,
                "bool_navigation_drawer_visibility_item",
                true
            )
            PrefsHelper.putBoolean(activity, "bool_navigation_drawer_visibility_cs", true)
            PrefsHelper.putBoolean(activity, "bool_navigation_drawer_visibility_sns", true)
        }

        // 임시 폴더 캐시 크기(임시 파일이 100MB 이상이면 100MB 이전 파일은 삭제)
        var checkStorage = false
        val internalTempPath = AppUtils.getInternalTempPath(activity)
        val appStorage = if (internalTempPath != null) File(internalTempPath) else null
        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes. The old temp path is checked only
        // when the internal one is missing or under the limit, but cleanup then handles both
        // paths.
        if (appStorage != null && appStorage.exists()
            && AppUtils.getDirectorySize(appStorage.getPath()) > (100 * 1024 * 1024).toLong()
        ) {
            checkStorage = true
        } else {
            // 기존 Temp 경로도 조회하여 처리
            val tempDirPath = AppUtils.getTempDirPath(activity)
            if (tempDirPath != null) {
                val oldAppStorage = File(tempDirPath)
                if (oldAppStorage.exists()) {
                    val oldTempSize = AppUtils.getDirectorySize(oldAppStorage.getPath())
                    if (oldTempSize > (100 * 1024 * 1024).toLong()) {
                        checkStorage = true
                    }
                }
            }
        }
        if (checkStorage) {
            // Scanning and deletion run on Dispatchers.IO in the activity's lifecycleScope. If the
            // activity is destroyed the coroutine is cancelled and setCheck is never reached.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                // Files are deleted only when external storage is mounted; otherwise nothing is
                // removed, but the step still completes.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    var appStorage = File(AppUtils.getInternalTempPath(activity))
                    if (appStorage.exists()) {
                        var tempSize = AppUtils.getDirectorySize(appStorage.getPath())
                        if (tempSize > (100 * 1024 * 1024).toLong()) {
                            var deleteSize: Long = 0
                            val delList = appStorage.listFiles()
                            Arrays.sort(delList, ModifiedTimeComparator())
                            // tempSize becomes the number of bytes over the limit. Example: 130
                            // MiB in total leaves 30 MiB to remove; deleting files of 20 and then
                            // 15 MiB reaches 35 MiB, which is more than 30, and the loop stops.
                            tempSize -= (100 * 1024 * 1024).toLong()

                            // 현재 사용중인 사이즈에서 Max 사이즈를 뺀 만큼 파일 삭제
                            for (n in delList.indices) {
                                // Only regular files are deleted, in the order the comparator
                                // gives; subdirectories are skipped.
                                if (delList[n].isFile) {
                                    deleteSize += delList[n].length() // 파일 사이즈
                                    delList[n].delete() // 파일 삭제
                                    if (deleteSize > tempSize) break
                                }
                            }
                        }
                    }

                    // 기존 Temp 경로의 파일도 삭제 처리
                    appStorage = File(AppUtils.getTempDirPath(activity))
                    if (appStorage.exists()) {
                        var tempSize = AppUtils.getDirectorySize(appStorage.getPath())
                        if (tempSize > (100 * 1024 * 1024).toLong()) {
                            var deleteSize: Long = 0
                            val delList = appStorage.listFiles()
                            // The old temp path is sorted with ModifiedTimeOrderComparator instead
                            // of ModifiedTimeComparator, so that comparator sets its deletion
                            // order.
                            Arrays.sort(delList, ModifiedTimeOrderComparator())
                            tempSize -= (100 * 1024 * 1024).toLong()
                            for (n in delList.indices) {
                                if (delList[n].isFile) {
                                    deleteSize += delList[n].length()
                                    delList[n].delete()
                                    if (deleteSize > tempSize) {
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                // setCheck goes back to the main thread because later steps show dialogs and touch
                // the activity.
                withContext(Dispatchers.Main) {
                    setCheck(CheckItems.CheckData, true)
                }
            }
        } else {
            setCheck(CheckItems.CheckData, true)
        }
    }

    private fun checkFCM() {
        Log.d("DEVICEUID--DO", "GET")
        // The id comes from str_fcm_regid, or else from the separate DEVICE_UID preferences file,
        // where "NULL" means nothing was ever stored.
        val fcmUid = if (PrefsHelper.getString(activity, "str_fcm_regid")
                .isEmpty()
        ) {
            GetData(
                activity,
                "DEVICE_UID",
                "DEVICE_UID",
                "NULL"
            )
        } else {
            PrefsHelper.getString(
                activity,
                "str_fcm_regid"
            )
        }


        // With no id, both register flags are cleared and a token is requested. setCheck at the
        // end runs straight away, so the token is saved after the chain has moved on.
        if (fcmUid == "NULL") {
            //FCM 서버에 통신하여 DEVICE UID 생성

            PrefsHelper.putBoolean(
                activity,
                "bool_device_register_insert",
                false
            )
            PrefsHelper.putBoolean(
                activity,
                "bool_device_register_update",
                false
            )


            FirebaseMessaging.getInstance().getToken().addOnSuccessListener { newToken: String? ->

                Log.d("DEVICEUID!!!!!--3", "newToken received")

                //생성한 DEVICE UID를 FCM 서비스 등록 토큰에 저장
                Log.d("DEVICEUID--DO", "SET")
                // The token is written to both stores through the application instance, so either
                // lookup above finds it on the next launch.
                PrefsHelper.putString(
                    ApplicationBELNOVEX.requireInstance(),
                    "str_fcm_regid",
                    newToken
                )

                val xml = ApplicationBELNOVEX.requireInstance()
                    .getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE)
                val editor = xml.edit()
                editor.putString("DEVICE_UID", newToken)
                // commit writes synchronously on the listener's thread.
                editor.commit()
            } // FCM 서비스에 통신한 대상의 리턴객체를 받아 UID를 채번 한다.
        }

        setCheck(CheckItems.CheckFCM, true)
    }


    private fun GetData(
        context: Context,
        Key: String?,
        DataName: String,
        NameOfTheValueWhenNull: String
    ): String {
        // Reads DataName from the preferences file named Key; the elvis covers a stored null, so
        // the default is still returned.
        val xml = context.getSharedPreferences(Key, Context.MODE_PRIVATE)

        return xml.getString(DataName, NameOfTheValueWhenNull) ?: NameOfTheValueWhenNull
    }

    /**
     * Every item is true after this call, so setCheck runs no step, and endCheckMove does the
     * final routing.
     */
    private fun endCheckList() {
        setCheck(CheckItems.EndCheckList, true)
        endCheckMove()
    }



    private fun endCheckMove() {
        val is30AppTutorial = PrefsHelper.getBoolean(activity, "30_app_tutorial_guide_status")
        val isStartFromWidget = PrefsHelper.getBoolean(activity,"start_from_widget")

        // JAReader opens only when continuing-read start is enabled, a continuing-read cid is
        // stored, the launch did not come from the widget and 30_app_tutorial_guide_status is set.
        if (PrefsHelper.getBoolean(
                activity,
                "bool_continuing_read_start"
            ) && AppUtils.hasText(
                PrefsHelper.getString(
                    activity,
                    "str_continuing_read_cid"
                )
            ) && !isStartFromWidget && is30AppTutorial
        ) {
            moveContinuingRead()
        }

        // The widget flag is cleared on every pass, so it affects only the launch that set it.
        PrefsHelper.putBoolean(
            activity,
            "start_from_widget",
            false
        )
    }

    private fun moveContinuingRead() {
        // The reader receives a nested Bundle under the "bundle" extra, holding book_code, cid and
        // sortno read from the last-read and continuing-read preferences.
        val bundle = Bundle()
        bundle.putString(
            "book_code",
            PrefsHelper.getString(
                activity,
                "str_last_read_contents_book_code"
            )
        )
        bundle.putString(
            "cid",
            PrefsHelper.getString(
                activity,
                "str_continuing_read_cid"
            )
        )
        bundle.putInt(
            "sortno",
            PrefsHelper.getInt(
                activity,
                "int_continuing_read_sort_no"
            )
        )
        val intent = Intent(activity, JAReader::class.java)
        intent.putExtra("bundle", bundle)
        activity.startActivity(intent)
    }


    private fun getAuthParamAPI() {
        val app = activity.applicationContext as ApplicationBELNOVEX
        // appComponents.value is cast to SettingsApi, and the cast throws if it holds another
        // type.
        val settingsApi = app.appComponents.value as SettingsApi

        var isInstalled = true
        // Developer settings are consulted only when the com.belnovex.mobile.settings package is
        // installed; NameNotFoundException means it is not.
        try {
            activity.packageManager.getPackageInfo("com.belnovex.mobile.settings", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            isInstalled = false // 패키지가 설치되어 있지 않은 경우
        }
        if (isInstalled) {
            settingsApi.getDevMode { devMode ->
                if (devMode) {
                    // 개발자 모드가 활성화된 경우
                    settingsApi.getApiParam { apiParam ->
                        if (apiParam.isNotBlank()) {
                            // The host is cut down to its environment label by removing
                            // "api-auth-" before "api-" and then the domain suffix. In the other
                            // order "api-auth-dev1" would become "auth-dev1" instead of "dev1". A
                            // URL with no host gives an empty label.
                            val newApiParam = (Uri.parse(apiParam).host)?.replace("api-auth-", "")?.replace("api-", "")?.replace(".novel.example", "") ?: ""

                            // The dev1, dev5 and dev6 test looks at the whole apiParam string, not
                            // just the label, and only these values get port 7443.
                            if (apiParam.contains("dev1") || apiParam.contains("dev5") || apiParam.contains("dev6")) {
                                PrefsHelper.putString(activity, "auth_param_api", newApiParam)
                                PrefsHelper.putString(activity, "auth_param_port", "7443")
                            } else {
                                PrefsHelper.putString(activity, "auth_param_api", newApiParam)
                                PrefsHelper.putString(activity, "auth_param_port", "")
                            }
                        } else {
                            // A blank parameter falls back to dev6 on port 7443.
                            PrefsHelper.putString(activity, "auth_param_api", "dev6")
                            PrefsHelper.putString(activity, "auth_param_port", "7443")
                        }

                        // The step finishes only inside the nested callbacks, so the chain waits
                        // for both settings answers.
                        setCheck(CheckItems.CheckAuthParamApi, true)
                    }
                } else {
                    // 개발자 모드가 비활성화된 경우
                    PrefsHelper.putString(activity, "auth_param_api", "")
                    PrefsHelper.putString(activity, "auth_param_port", "")
                    setCheck(CheckItems.CheckAuthParamApi, true)
                }
            }
        } else {
            // 설정 앱이 설치되어 있지 않은 경우
            PrefsHelper.putString(activity, "auth_param_api", "")
            // Without the settings package, both values are cleared to empty.
            PrefsHelper.putString(activity, "auth_param_port", "")
            setCheck(CheckItems.CheckAuthParamApi, true)
        }
    }

    /**
     * Receives false or true from testCheckOffline. When it fires, TestOfflineCheck is not marked
     * done, so the chain stops there.
     */
    var offlineCallback: ((Boolean) -> Unit)? = null

    private fun testCheckOffline() {
        // With no network type the chain ends with offlineCallback(false).
        if (AppUtils.getNetworkTypeName(activity) == "TYPE_NONE") {
            offlineCallback?.invoke(false)

        } else {
            val app = activity.applicationContext as ApplicationBELNOVEX
            val settingsApi = app.appComponents.value as SettingsApi

            var isInstalled = true
            try {
                activity.packageManager.getPackageInfo("com.belnovex.mobile.settings", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                isInstalled = false // 패키지가 설치되어 있지 않은 경우
            }
            // The local offline_mod flag wins in both branches: when it is set, the callback gets
            // false.
            val setOffline = PrefsHelper.getBoolean(activity, "offline_mod")
            // offlineCallback(true) is reached only with the settings package installed, developer
            // mode on, the settings offline mode on and the local flag off. The step is marked
            // done only when that developer offline combination does not apply and the local flag
            // is off.
            settingsApi.getDevMode { devMode ->
                settingsApi.getOfflineMode { offline ->
                    if (isInstalled && devMode && offline) {
                        if (setOffline) {
                            // 로컬에 오프라인모드 설정되어있으므로 연결하지 않음
                            offlineCallback?.invoke(false)
                        } else {
                            // 오프라인모드로 접근처리
                            offlineCallback?.invoke(true)
                        }
                    } else {
                        if (setOffline) {
                            // 로컬에 오프라인모드 설정되어있으므로 연결하지 않음
                            offlineCallback?.invoke(false)
                        } else {
                            setCheck(CheckItems.TestOfflineCheck, true)
                        }
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun invokeFcmTokenCallback(callback: (Any?) -> Unit, result: Any?) = callback(result)

        /**
         * Forwards a popup button view to the private agreement handler.
         */
        @JvmStatic
        fun onAgreeNotificationOptionClick(checker: InitialChecker, view: View) =
            checker.onAgreeNotificationOptionClick(view)

        /**
         * dialog.element holds the AccessChoiceDialog or null. It is dismissed, and the same
         * API-dependent read permission as in checkPermissionAlert is requested.
         */
        @JvmStatic
        fun onStoragePermissionClick(dialog: Ref.ObjectRef<*>, checker: InitialChecker, view: View) {
            (dialog.element as AccessChoiceDialog?)?.dismiss()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                checker.storagePermissionLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
            } else {
                checker.storagePermissionLauncher.launch(arrayOf(Manifest.permission.READ_MEDIA_IMAGES))
            }
        }
    }
}
