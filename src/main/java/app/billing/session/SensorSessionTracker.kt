package app.billing.session

import android.hardware.SensorManager
import androidx.annotation.RestrictTo
import app.logging.ExceptionLogger
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object SensorSessionTracker {

    @JvmField
    var anonymousId: String? = null
    @JvmField
    var sensorListener: ItemActionClickListener? = null
    @JvmField
    var sensorManager: SensorManager? = null

    @Volatile
    @JvmField
    var initialized = false
    @JvmField
    val firstRun = AtomicBoolean(true)
    @JvmField
    val eventBuffer = CommonDialog()
    @JvmField
    val collecting = AtomicBoolean(false)

    // Creates a random id on first use and returns the same one afterwards.
    @JvmStatic
    fun getAnonymousId(): String? {
        // Returns null without creating an id while the logger suppresses this class.
        if (ExceptionLogger.isSuppressed(SensorSessionTracker::class.java)) {
            return null
        }
        return try {
            // The id is kept only in memory, so each process start gets a new one.
            if (anonymousId == null) {
                anonymousId = UUID.randomUUID().toString()
            }
            anonymousId
        } catch (th: Throwable) {
            ExceptionLogger.handleThrowable(SensorSessionTracker::class.java, th)
            null
        }
    }
}
