/*
 * Holds process-wide state for a codeless sensor session as static fields: listener, manager,
 * buffer and flags, plus a lazily created random id. SocialSignInHelper.activateApp reads and sets
 * the initialized flag so that its background job is queued only once.
 */
package app.billing.session

import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.annotation.RestrictTo
import com.facebook.appevents.codeless.ViewIndexer
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object SensorSessionTracker {

    @JvmField
    var anonymousId: String? = null
    @JvmField
    var sensorListener: SensorEventListener? = null
    @JvmField
    var sensorManager: SensorManager? = null

    /**
     * Volatile so that a write from one thread is seen by others. activateApp checks this flag and
     * sets it before queuing work.
     */
    @Volatile
    @JvmField
    var initialized = false
    @JvmField
    val firstRun = AtomicBoolean(true)
    @JvmField
    var eventBuffer: ViewIndexer? = null
    @JvmField
    val collecting = AtomicBoolean(false)

    // Creates a random id on first use and returns the same one afterwards.
    @JvmStatic
    fun getAnonymousId(): String? {
        // Once crash shielding has flagged this object, every call returns null without reading or
        // creating the id.
        if (CrashShieldHandler.isObjectCrashing(SensorSessionTracker::class.java)) {
            return null
        }
        return try {
            if (anonymousId == null) {
                anonymousId = UUID.randomUUID().toString()
            }
            anonymousId
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, SensorSessionTracker::class.java)
            null
        }
    }
}
