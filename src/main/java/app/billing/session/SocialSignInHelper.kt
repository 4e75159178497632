/*
 * Adapts one class to four roles: a codeless-session starter, a product-details listener, a Play
 * task completion listener and a billing-config listener. The constructor's payload and extra are
 * untyped, and each method casts them to the types it needs. A caller must therefore build the
 * instance with the pair that matches the callback it registers, or the casts can throw
 * ClassCastException. Only onComplete reads type. activateApp shares the initialized flag with
 * SensorSessionTracker.
 */
package app.billing.session

import android.content.Context
import android.content.Intent
import androidx.room.RoomDispatchRunnable
import app.inapp.InAppPayModule
import app.inapp.ProductDetailsHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.facebook.internal.FetchedAppSettings
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.android.billingclient.api.BillingResult
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.belnovex.mobile.ddd.presentation.util.PlayCountryCheckListener
import com.belnovex.mobile.view.setting.ActivitySocialAccount

class SocialSignInHelper(val type: Int, val payload: Any?, val extra: Any?) : ProductDetailsResponseListener, BillingConfigResponseListener, OnCompleteListener<Any> {

    // Starts the session check once, when both the app settings and the setup flag allow it.
    fun activateApp() {
        val settings = payload as FetchedAppSettings?
        if (CrashShieldHandler.isObjectCrashing(SensorSessionTracker::class.java)) {
            return
        }
        try {
            val value = extra as String
            var z = false
            // Work starts only when settings.codelessEventsEnabled and
            // FacebookSdk.getCodelessSetupEnabled are both true. Null settings, or a shielded or
            // throwing FacebookSdk, leave the check false.
            val enabled = settings != null && settings.codelessEventsEnabled
            if (!CrashShieldHandler.isObjectCrashing(FacebookSdk::class.java)) {
                try {
                    z = FacebookSdk.getCodelessSetupEnabled()
                } catch (th: Throwable) {
                    CrashShieldHandler.handleThrowable(th, FacebookSdk::class.java)
                }
            }
            if (enabled && z) {
                val tracker = SensorSessionTracker
                if (!CrashShieldHandler.isObjectCrashing(tracker)) {
                    try {
                        // The flag is set before the runnable is queued, so later calls skip it.
                        // Nothing here resets it, so this method queues the job at most once per
                        // process.
                        if (!SensorSessionTracker.initialized) {
                            SensorSessionTracker.initialized = true
                            // The string from extra and the constant 1 go to RoomDispatchRunnable,
                            // which runs on FacebookSdk's executor rather than on the caller's
                            // thread.
                            FacebookSdk.getExecutor().execute(RoomDispatchRunnable(value, 1))
                        }
                    } catch (th: Throwable) {
                        CrashShieldHandler.handleThrowable(th, tracker)
                    }
                }
            }
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, SensorSessionTracker::class.java)
        }
    }

    /**
     * payload must be a ProductDetailsHandler and extra an InAppPayModule. A nonzero response code
     * (0 is the billing library's OK) and an empty list both report the same message to
     * owner.onFailure when it is set. Only a successful, non-empty list reaches the handler.
     */
    override fun onProductDetailsResponse(result: BillingResult, list: List<ProductDetails>) {
        val productDetailsInvoker = payload as ProductDetailsHandler
        val owner = extra as InAppPayModule
        if (result.responseCode != 0) {
            val failureCallback = owner.onFailure
            if (failureCallback != null) {
                failureCallback.invoke("failed skuDetails load")
                return
            }
            return
        }
        if (list.isNotEmpty()) {
            productDetailsInvoker.invoke(list)
            return
        }
        val failureCallback = owner.onFailure
        if (failureCallback != null) {
            failureCallback.invoke("failed skuDetails load")
        }
    }

    /**
     * The task's result is never read. Type 1 passes extra as an Intent to the function in
     * payload. Any other type launches the sign-in intent of the GoogleSignInClient in payload
     * from the ActivitySocialAccount in extra, using its request code.
     */
    override fun onComplete(task: Task<Any>) {
        when (type) {
            1 -> @Suppress("UNCHECKED_CAST") (payload as (Intent?) -> Unit).invoke(extra as Intent?)
            else -> {
                (payload as GoogleSignInClient).signInIntent.let { signInIntent ->
                    (extra as ActivitySocialAccount).startActivityForResult(signInIntent, ActivitySocialAccount.GOOGLE_SIGN_IN_REQUEST_CODE)
                }
            }
        }
    }

    /**
     * payload must be a Context and extra the BillingClient. The result and config are forwarded
     * unchanged.
     */
    override fun onBillingConfigResponse(result: BillingResult, data: BillingConfig) {
        PlayCountryCheckListener.handlePlayCountryResult(payload as Context, extra as BillingClient, result, data)
    }
}
