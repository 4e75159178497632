/*
 * Handles the response to a block or unblock request: when ResponseHandler2 accepts it, shows the
 * body's toast_message as a short toast, then runs the two optional runnables in order; a rejected
 * response runs neither.
 */
package app.block

import android.content.Context
import android.widget.Toast
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.util.AppUtils
import app.util.DialogManager
import org.json.JSONException
import org.json.JSONObject

class BlockResultCallback(
    private val context: Context,
    private val onSuccess: Runnable?,
    private val onFinish: Runnable?
) : ResponseListener {

    override fun OnNetDataComplete(response: HttpResponse2) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                val json = JSONObject(response.body)
                val message = AppUtils.optStringSafe("toast_message", json)
                val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
                toast.show()
            } catch (je: JSONException) {
                // A body that is not JSON shows an error dialog instead, yet both runnables below
                // still run.
                AppUtils.showApiErrorDialog(DialogManager.context, null)
            }
            onSuccess?.run()
            onFinish?.run()
        }
    }
}
