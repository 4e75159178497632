package app.events

import android.content.Context
import android.os.Bundle
import androidx.annotation.RestrictTo
import com.facebook.appevents.InternalAppEventsLogger as InternalEventsLogger
import com.facebook.appevents.UserDataStore

/**
 * Logs events through [InternalEventsLogger].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class EventLogger(context: Context?, applicationId: String? = null) {
    val logger: InternalEventsLogger = InternalEventsLogger(context, applicationId)

    fun logEvent(params: Bundle?, eventName: String) {
        // Events are forwarded only when automatic app-event logging is enabled; otherwise they
        // are dropped, not queued.
        if (com.facebook.FacebookSdk.getAutoLogAppEventsEnabled()) {
            logger.logEvent(eventName, params)
        }
    }

    object UserDataSetter {
        /**
         * Trims, normalizes and hashes each value, keeps at most five comma-separated values per key
         * and writes the whole store as JSON through an executor.
         *
         * @param data: user data, key is the data name, value is the corresponding data value
         */
        @RestrictTo(RestrictTo.Scope.GROUP_ID)
        fun setUserData(data: HashMap<String, String?>) {
            // facebook-core's user-data store trims, normalizes and hashes each value, keeps at most
            // five values per key and writes the whole store through its executor.
            UserDataStore.setInternalUd(data.filterValues { it != null }.mapValues { it.value!! })
        }
    }
}
