/*
 * Queues each request with its callback and flushes the queue once the bind to the settings
 * service resolves; after that, requests are sent at once. A failed bind or a lost connection
 * leaves service null, so queued and later requests answer null instead of waiting. Every request
 * first checks that the package is installed.
 */
package app.settings.bridge

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

/**
 * Binds once to the settings app's service and sends it requests by message code. Each reply comes
 * back on the main looper with its values in the message data. When the settings app is missing,
 * cannot be bound or cannot be reached, the callback gets null.
 */
class MessengerConnection(private val context: Context) {
    private var service: Messenger? = null
    /**
     * Set on the first bind attempt and never cleared, so bindService is called at most once per
     * instance.
     */
    private var binding = false
    /**
     * True once the bind has resolved, whether it connected or failed; from then on, request sends
     * immediately.
     */
    private var bound = false
    private val waiting = ArrayList<Pair<Int, (Bundle?) -> Unit>>()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = if (binder != null) Messenger(binder) else null
            bound = true
            sendWaiting()
        }

        // bound stays true, so later requests go straight to sendWaiting and get null.
        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    fun request(what: Int, callback: (Bundle?) -> Unit) {
        if (!isInstalled()) {
            callback(null)
            return
        }
        waiting.add(Pair(what, callback))
        if (bound) {
            sendWaiting()
        } else if (!binding) {
            binding = true
            val intent = Intent(ACTION_SETTINGS).setPackage(SETTINGS_PACKAGE)
            // When bindService returns false, no connection callback comes, so the queue is
            // flushed here with service still null.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                bound = true
                sendWaiting()
            }
        }
    }

    private fun sendWaiting() {
        // Copying before clearing lets a callback call request again without changing the list
        // being iterated.
        val requests = ArrayList(waiting)
        waiting.clear()
        for ((what, callback) in requests) {
            val target = service
            if (target == null) {
                callback(null)
                continue
            }
            val msg = Message.obtain(null, what)
            // Each request gets its own reply Messenger on the main looper, and every reply
            // message sent to it calls the callback again.
            msg.replyTo = Messenger(Handler(Looper.getMainLooper()) { reply ->
                callback(reply.data)
                true
            })
            try {
                target.send(msg)
            } catch (e: RemoteException) {
                callback(null)
            }
        }
    }

    private fun isInstalled(): Boolean {
        return try {
            context.packageManager.getPackageInfo(SETTINGS_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        const val SETTINGS_PACKAGE = "com.belnovex.mobile.settings"
        const val ACTION_SETTINGS = "com.belnovex.mobile.settings.SETTINGS"
    }
}
