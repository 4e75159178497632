package com.belnovex.mobile.ddd.presentation.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.core.view.WindowInsetsControllerCompat
import com.android.billingclient.api.BillingResult
import app.prefs.PrefsHelper
import com.android.billingclient.api.BillingClient

/**
 * Sets fitsSystemWindows on the layout root, the first child of android.R.id.content, not on the
 * content frame itself. Any failure is only logged.
 */
fun Activity.applyFitsSystemWindowsToRoot() {
    try {
        // Activity의 실제 root view에 직접 접근
        val rootView = findViewById<View>(android.R.id.content)

        if (rootView is ViewGroup) {
            // No child exists before setContentView has added a layout, so there is nothing to
            // apply yet.
            if (rootView.childCount > 0) {
                // 첫 번째 자식이 실제 화면의 root view
                val actualRootView = rootView.getChildAt(0)

                // 이 root view에 fitsSystemWindows 적용
                actualRootView.fitsSystemWindows = true

                Log.d("StatusBarFix", "✅ Applied fitsSystemWindows to actual root view: ${actualRootView.javaClass.simpleName}")
            } else {
                Log.w("StatusBarFix", "⚠️ No child views found in content")
            }
        }
    } catch (e: Exception) {
        Log.e("StatusBarFix", "❌ Failed to apply fitsSystemWindows", e)
    }
}

val Context.isTablet: Boolean
    get() {
        // Only the size bits of screenLayout are compared: large and xlarge count as tablet,
        // normal and small do not.
        val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE
    }

/**
 * Glide 에 넘겨도 되는 Context 인지 확인합니다. 종료 중이거나 종료된 Activity 이면 false 를 반환합니다.
 */
fun Context.isValidGlideContext(): Boolean {
    // Non-Activity contexts, such as the application context, always pass.
    if (this is Activity) {
        if (isDestroyed || isFinishing) {
            return false
        }
    }
    return true
}

/**
 * 주어진 dp 값을 현재 화면의 밀도에 맞는 픽셀 값으로 변환합니다.
 *
 * 이 확장 함수는 Context를 사용하여 디스플레이 메트릭 정보를 가져와 dp 값을 px 값으로 변환합니다.
 *
 * @param dp 변환할 dp 값
 * @return 변환된 픽셀 값
 */
fun Context.dpToPx(dp: Float): Int {
    // The result is truncated, not rounded: 1.5dp at density 2.0 gives 3px, and 1dp at density 1.5
    // gives 1px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    ).toInt()
}

/**
 * SDK 35 이상에서 StatusBar 표시 문제를 해결합니다.
 */
fun Activity.fixStatusBarForAndroid15() {
    // SDK 35+ 대응: fitsSystemWindows 적용
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        // Reached only on API 35 and above; on older versions this function changes nothing.
        applyFitsSystemWindowsToRoot()
        setStatusBarBackground()
        setStatusBarTextColor()
    }
}

/**
 * Java 코드에서 호출하기 위한 fixStatusBarForAndroid15 래퍼
 */
fun fixStatusBarForAndroid15ForJava(activity: Activity) {
    // Top-level function so Java callers can pass the activity as a plain argument.
    activity.fixStatusBarForAndroid15()
}


/**
 * 다크모드 여부에 따라 content 영역의 배경색을 설정합니다.
 */
fun Activity.setStatusBarBackground() {

    // Colors android.R.id.content, not the window, and follows isDarkMode rather than the system
    // theme alone.
    val rootView = findViewById<View>(android.R.id.content)

    if (isDarkMode()) {
        rootView.setBackgroundColor(Color.BLACK)  // 다크모드 배경
    } else {
        rootView.setBackgroundColor(Color.WHITE)  // 라이트모드 배경
    }

}

fun Activity.setStatusBarTextColor() {

    // API 30+ sets both status and navigation bar icons; API 23 to 29 only toggles the status-bar
    // light flag, leaving navigation icons as they are. Below API 23 nothing is set.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
        val window = this.window
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)

        if (isDarkMode()) {
            // 다크모드: 흰색 텍스트
            windowInsetsController.isAppearanceLightStatusBars = false
            windowInsetsController.isAppearanceLightNavigationBars = false
        } else {
            // 라이트모드: 검은색 텍스트
            windowInsetsController.isAppearanceLightStatusBars = true
            windowInsetsController.isAppearanceLightNavigationBars = true
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (isDarkMode()) {
            // 다크모드: 플래그 제거 (기본값이 흰색 텍스트)
            this.window.decorView.systemUiVisibility =
                this.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            // 라이트모드: 검은색 텍스트 플래그 추가
            this.window.decorView.systemUiVisibility =
                this.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

}

/**
 * 다크모드 여부를 확인하는 확장 함수
 * SharedPreferences에서 저장된 다크모드 설정을 확인
 *
 * @return true: 다크모드, false: 라이트모드
 */
fun Context.isDarkMode(): Boolean {
    // getInt를 한 번만 호출
    val uiMode = PrefsHelper.getInt(this, "reader_setting_ui_mode")

    // 0: 라이트모드, 1: 다크모드
    if (uiMode == 0) return false
    // Any stored value other than 0 or 1 falls back to the device-wide night mode from
    // Resources.getSystem(), not this Context's configuration.
    if (uiMode == 1) return true

    // 그 외에는 시스템 설정을 따름
    return (Resources.getSystem().configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}

fun Context.openNotificationSettings() : Boolean {
    try {
        // API 26+ opens this app's notification page; older versions open the app details page
        // instead.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+ (API 26+)
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
        } else {
            // Android 7.1 (API 25) 이하
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", packageName, null)
            }
        }
        // NEW_TASK lets this start from a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        return true
    } catch (e: Exception) {
        // Returns false rather than throwing when no activity can handle the intent.
        Log.e("Settings", "알림 설정 화면 열기 실패", e)
        return false
    }
}

fun Context.openAppSettings() : Boolean {
    return try {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        true
    } catch (e: Exception) {
        Log.e("Settings", "앱 설정 화면 열기 실패", e)
        false
    }
}

fun Context.openExternalBrowser(url: String): Boolean {
    return try {
        startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
        true
    } catch (e: Exception) {
        // A malformed or unhandled url is logged and returns false.
        Log.e("ContextExtension", "Failed to open external browser: $url", e)
        false
    }
}

fun Context.openSystemSettings(): Boolean {
    return try {
        val intent = Intent(Settings.ACTION_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        true
    } catch (e: Exception) {
        Log.e("Settings", "시스템 설정 화면 열기 실패", e)
        false
    }
}

fun Context.openSubscriptionSettings(sku: String? = null) : Boolean {
    try {
        // A blank sku is treated like null and opens the full subscription list.
        val uri: Uri = if (sku != null && sku.isNotEmpty()) {
            // 특정 구독의 상세 페이지로 이동
            "https://play.google.com/store/account/subscriptions?sku=$sku&package=$packageName".toUri()
        } else {
            // 전체 구독 목록 페이지로 이동
            "https://play.google.com/store/account/subscriptions".toUri()
        }

        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = uri
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        startActivity(intent)
        return true

    } catch (e: Exception) {
        Log.e("Subscription", "구독 설정 화면 열기 실패", e)

        // Fallback: Play Store 앱으로 직접 열기
        try {
            val fallbackIntent = Intent(Intent.ACTION_VIEW).apply {
                data = "market://account/subscriptions".toUri()
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(fallbackIntent)
            return true
        } catch (playStoreException: Exception) {
            Log.e("Subscription", "Play 스토어 열기 실패", playStoreException)

            // 최종 Fallback: 브라우저로 구독 페이지 열기
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = "https://play.google.com/store/account/subscriptions".toUri()
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(browserIntent)
                return true
            } catch (browserException: Exception) {
                Log.e("Subscription", "브라우저로 구독 페이지 열기 실패", browserException)
            }
        }
    }
    // Reached only when all three intents have failed.
    return false
}


// 응답 코드만 로그로 남기는 더미 리스너
private fun logDummyBillingResult(billingResult: BillingResult, purchases: List<*>?) {
    // Only logs the response code; purchases is ignored.
    Log.d("PreCheckClient", "Dummy listener called. Code: ${billingResult.responseCode}")
}

/**
 * 플레이스토어 국가를 확인하여 저장합니다.
 */
fun Context.preCheckUserPlayCountry() {
    // Only the application context is passed on, so the client and listener never hold an
    // Activity.
    val appContext = this.applicationContext ?: run {
        Log.w("PlayCountryCheck", "mContext was null. Skipping country check.")
        return
    }

    // 1. 국가 확인 전용 BillingClient 생성
    val preCheckClient: BillingClient = try {
        // Any failure while building is logged and ends the check with nothing saved to prefs.
        val builder = BillingClient.newBuilder(appContext)
        builder.setListener { billingResult: BillingResult, purchases: List<*>? ->
            logDummyBillingResult(billingResult, purchases)
        }
        builder.enablePendingPurchases()
        builder.build()
    } catch (e: Exception) {
        Log.e("PlayCountryCheck", "BillingClient build failed: ${e.message}", e)
        return
    }

    // 2. 연결 후 국가 확인
    val listener = PlayCountryCheckListener(preCheckClient, appContext)
    // The country is saved from PlayCountryCheckListener callbacks, not from anything this call
    // returns.
    preCheckClient.startConnection(listener)
}
