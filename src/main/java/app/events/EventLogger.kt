package app.events

import android.content.Context
import android.os.Bundle
import androidx.annotation.RestrictTo
import clicks.UserDataFormatter
import crashguard.ExceptionLogger
import java.util.Arrays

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
            // When the store is blocked, the call returns before any value is read or written.
            if (ExceptionLogger.isBlocked(UserDataStore::class.java)) {
                return
            }
            try {
                // The store is initialized lazily on the first call.
                if (!UserDataStore.enabled.get()) {
                    UserDataStore.initStore()
                }
                for ((key, value) in data) {
                    val v = UserDataFormatter.normalizeAndHash(
                            UserDataStore.formatEntry(key, value!!.trim { it <= ' ' }))
                    val userData = UserDataStore.userData
                    if (userData.containsKey(key)) {
                        val kv = userData[key]
                        val emails = if (kv == null) arrayOf<String>() else Regex(",")
                                .split(kv).toTypedArray()
                        // LinkedHashSet keeps the stored order and gives a constant-time duplicate
                        // check.
                        val uniqueEmails: MutableSet<String> = LinkedHashSet()
                        uniqueEmails.addAll(Arrays.asList(*emails))
                        if (uniqueEmails.contains(v)) {
                            return
                        }
                        val newValue = StringBuilder()
                        if (emails.isEmpty()) {
                            newValue.append(v)
                        } else if (emails.size < 5) {
                            newValue.append(kv).append(",").append(v)
                        } else {
                            // Five values held: the oldest one (index 0) is dropped, so
                            // "a,b,c,d,e" plus f becomes "b,c,d,e,f".
                            for (i in 1 until 5) {
                                newValue.append(emails[i]).append(",")
                            }
                            newValue.append(v)
                            uniqueEmails.remove(emails[0])
                        }
                        userData[key] = newValue.toString()
                    } else {
                        userData[key] = v
                    }
                }
                // The JSON covers the whole store, not only the keys passed in this call.
                val jsonString = UserDataFormatter.toJsonString(UserDataStore.userData)
                if (ExceptionLogger.isBlocked(UserDataStore)) {
                    return
                }
                try {
                    // The write runs on the executor; a failure to submit it is logged separately
                    // from formatting errors.
                    com.facebook.FacebookSdk.getExecutor()
                            .execute(UserDataTask(
                                    0, "com.facebook.appevents.UserDataStore.internalUserData", jsonString))
                } catch (t: Throwable) {
                    ExceptionLogger.logException(UserDataStore, t)
                }
            } catch (t: Throwable) {
                ExceptionLogger.logException(UserDataStore::class.java, t)
            }
        }
    }
}
