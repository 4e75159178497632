/*
 * Scans the origins WebStorage reports and deletes those whose host is twitter.com or x.com, or a
 * subdomain of either. It then logs the count and calls onComplete once, whether or not anything
 * was found.
 */
package app.ui.handlers

import android.net.Uri
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebStorage

/**
 * Receives map of WebStorage origins and deletes Twitter/X origins, then invokes callback.
 */
class WebStorageOriginsCallback(
    private val onComplete: TwitterStorageClearer,
    private val storage: WebStorage
) : ValueCallback<Map<*, *>?> {

    override fun onReceiveValue(origins: Map<*, *>?) {
        // A null or empty map skips the scan but still completes.

        if (origins != null && !origins.isEmpty()) {
            var deletedCount = 0
            val entries = origins.entries

            for (entry in entries) {
                // Errors are caught per entry, so one bad origin is logged and the scan moves on
                // to the rest.
                try {
                    val originStr = entry.key.toString()
                    Log.d("TwitterCallback", "Found origin: " + originStr)

                    // An origin with no host becomes an empty string, which matches neither
                    // domain.
                    val host = Uri.parse(originStr).host ?: ""
                    val isTwitter = hostMatches(host, "twitter.com")
                    val isX = hostMatches(host, "x.com")

                    if (isTwitter || isX) {
                        storage.deleteOrigin(originStr)
                        Log.d("TwitterCallback", "Cleared storage: " + originStr)
                        deletedCount = deletedCount + 1
                    }
                } catch (e: Exception) {
                    Log.e("TwitterCallback", "Error processing origin", e)
                }
            }

            Log.d("TwitterCallback", "Deleted " + deletedCount + " Twitter storage origins")
            onComplete.invoke()
        } else {
            Log.d("TwitterCallback", "No WebStorage origins to clear")
            onComplete.invoke()
        }
    }

    /**
     * The match ignores case: "Mobile.Twitter.com" matches by the suffix ".twitter.com", while
     * "notx.com" fails both the equality and the ".x.com" suffix.
     */
    private fun hostMatches(host: String, domain: String): Boolean =
        host.equals(domain, true) || host.endsWith(".$domain", true)
}
