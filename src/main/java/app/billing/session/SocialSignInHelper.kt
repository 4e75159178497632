package app.billing.session

import android.content.Context
import android.content.Intent
import androidx.room.RoomDispatchRunnable
import app.callback.Callback2
import app.clicks.AppSettings
import app.inapp.RootClickAction
import app.launcher.IntentLauncher
import app.logging.ExceptionLogger
import app.store.CountryCheckCallback
import app.store.CountryConfig
import com.android.billingclient.api.BillingResult
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.belnovex.mobile.ddd.presentation.util.PlayCountryCheckCallback
import com.belnovex.mobile.view.setting.ActivitySocialAccount

/**
 * Each callback reads payload and extra as different types, so a helper must be built with the
 * arguments its callback expects; a mismatch throws ClassCastException.
 */
class SocialSignInHelper(val type: Int, val payload: Any?, val extra: Any?) : CommonDialog.ResultCallback, OnCompleteListener<Any> {

    // Starts the session check once, when both the app settings and the setup flag allow it.
    fun activateApp() {
        val settings = payload as AppSettings?
        if (ExceptionLogger.isSuppressed(SensorSessionTracker::class.java)) {
            return
        }
        try {
            val value = extra as String
            var z = false
            val enabled = settings != null && settings.sessionEnabled
            if (!ExceptionLogger.isSuppressed(FacebookSdk::class.java)) {
                try {
                    // z stays false if this check is suppressed or throws, which keeps the session
                    // from starting.
                    z = FacebookSdk.getCodelessSetupEnabled()
                } catch (th: Throwable) {
                    ExceptionLogger.handleThrowable(FacebookSdk::class.java, th)
                }
            }
            if (enabled && z) {
                val tracker = SensorSessionTracker
                if (!ExceptionLogger.isSuppressed(tracker)) {
                    try {
                        if (!SensorSessionTracker.initialized) {
                            // The flag is set before the task is queued, so later calls skip it
                            // even if the task fails.
                            SensorSessionTracker.initialized = true
                            FacebookSdk.getExecutor().execute(RoomDispatchRunnable(value, 1))
                        }
                    } catch (th: Throwable) {
                        ExceptionLogger.handleThrowable(tracker, th)
                    }
                }
            }
        } catch (th: Throwable) {
            ExceptionLogger.handleThrowable(SensorSessionTracker::class.java, th)
        }
    }

    override fun onProductDetails(result: BillingResult, list: List<Any>) {
        val productDetailsInvoker = payload as Callback2
        val owner = extra as RootClickAction
        // Any nonzero code counts as failure; with no listener set, the failure is dropped
        // silently.
        if (result.responseCode != 0) {
            val failureCallback = owner.failureListener
            if (failureCallback != null) {
                failureCallback.invoke("failed skuDetails load")
                return
            }
            return
        }
        // A successful result with no products is reported as the same failure.
        if (list.isNotEmpty()) {
            productDetailsInvoker.invoke(list)
            return
        }
        val failureCallback = owner.failureListener
        if (failureCallback != null) {
            failureCallback.invoke("failed skuDetails load")
        }
    }

    override fun onComplete(task: Task<Any>) {
        when (type) {
            1 -> (payload as IntentLauncher).invoke(extra as Intent?)
            else -> {
                (payload as GoogleSignInClient).signInIntent.let { signInIntent ->
                    (extra as ActivitySocialAccount).startActivityForResult(signInIntent, 9001)
                }
            }
        }
    }

    override fun onBillingResult(result: BillingResult, data: CountryConfig) {
        PlayCountryCheckCallback.handlePlayCountryResult(payload as Context, extra as CountryCheckCallback, result, data)
    }
}
