/*
 * Receives reply messages from a service bound through PlatformServiceConnection and forwards the
 * result to it. Any throwable raised while handling is passed to ExceptionLogger and does not
 * propagate.
 */
package app.clicks

import android.os.Handler
import android.os.Message
import app.log.ExceptionLogger

class ServiceResultHandler(private val connection: PlatformServiceConnection) : Handler() {
    override fun handleMessage(message: Message) {
        if (ExceptionLogger.shouldIgnore(this)) {
            return
        }
        try {
            if (message.what == connection.messageCode) {
                val bundle = message.data
                // A bundle that carries an error type is reported as a null result.
                if (bundle.getString("com.facebook.platform.status.ERROR_TYPE") != null) {
                    connection.handleResult(null)
                } else {
                    connection.handleResult(bundle)
                }
                try {
                    // unbindService throws IllegalArgumentException for a connection that is not
                    // bound; that case is ignored.
                    connection.context.unbindService(connection)
                } catch (iae: IllegalArgumentException) {
                    // ignore
                }
            }
        } catch (th: Throwable) {
            ExceptionLogger.logError(this, th)
        }
    }
}
