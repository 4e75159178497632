/*
 * Routes several unrelated callbacks through one class, where each method casts the stored target
 * to the type it expects, so the caller must pair the constructor arguments with the interface
 * method that will be invoked. onComplete decodes a downloaded rule file into per-key float
 * tensors and renames the keys. It then builds a model from the same file and hands it to every
 * task entry, downloading each entry's own rule file first when needed. The other methods send a
 * password change or a ticket-use request, group cursor rows into a map, notify a viewer, or open
 * a database transaction.
 */
package app.dispatch

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.view.View
import app.adapter.OnItemClickListener
import app.auth.LoginEnumMapper
import app.auth2.UserManager
import app.booklist2.PasswordChangeFragment
import app.booklist2.ResultCallback
import app.itemmanagement.listener.NetDataCompleteListener
import app.net.BooleanCallback
import app.net.HttpRequest
import app.popup.DialogRegistry
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import com.facebook.appevents.ml.Model
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.ml.Utils
import app.ui.handlers.MultiActionClickListener
import app.util.RequestCounter
import app.util.InputValidator
import com.facebook.appevents.internal.FileDownloadTask
import com.belnovex.mobile.ebook.FragmentEbookOffline
import com.belnovex.mobile.itemManagement.ActivityItemManagement
import com.belnovex.mobile.viewer.ActivityViewerV2
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import app.util.StringHelpers
import org.json.JSONObject

/**
 * target holds a different type for each callback, and kind is read only by onItemClick, where 3
 * selects the offline ebook fragment and any other value selects the item management activity.
 */
class ActionHandler(val target: Any, val kind: Int) : FileDownloadTask.Callback, OnItemClickListener, BooleanCallback, InputValidator {

    /**
     * isSent is ignored, so the viewer is notified the same way whether or not the report went
     * out.
     */
    override fun OnSendExceptionResult(isSent: Boolean) {
        val holder = target as ActivityViewerV2.Callback
        holder.viewer.onExceptionResultSent()
    }

    /**
     * target must be a list of ModelManager.TaskHandler entries; a truncated or malformed file
     * ends the method silently, leaving every entry untouched.
     */
    override fun onComplete(file: File) {
        @Suppress("UNCHECKED_CAST") val entries = target as List<ModelManager.TaskHandler>
        val keyMapping = emptyMap<String, String>() // the SDK keeps Model's key mapping private; Model.build below applies it
        val store = Utils

        // Decode the rule file: little-endian header length, JSON header of tensor shapes, then float data
        var decoded: HashMap<String, IntProductReducer>? = null
        // When CrashShieldHandler reports Utils as crashing, decoding is skipped, decoded stays
        // null and nothing after it runs.
        if (!CrashShieldHandler.isObjectCrashing(Utils::class.java)) {
            try {
                val input = FileInputStream(file)
                // available() fixes the buffer size and readFully then fills exactly that many
                // bytes, so the whole file must be reported as available at once.
                val available = input.available()
                val stream = DataInputStream(input)
                val buffer = ByteArray(available)
                stream.readFully(buffer)
                stream.close()

                // At least 4 bytes are needed for the header length that comes before the JSON.
                if (available < 4)
                    return

                val headerBuf = ByteBuffer.wrap(buffer, 0, 4)
                headerBuf.order(ByteOrder.LITTLE_ENDIAN)
                val headerSize = headerBuf.int
                // For example, a headerSize of 20 puts the JSON in bytes 4 to 23, so tensor data
                // starts at offset 24.
                val jsonEnd = 4 + headerSize
                if (available < jsonEnd)
                    return

                val jsonStr = String(buffer, 4, headerSize, Charsets.UTF_8)
                val jsonObj = JSONObject(jsonStr)

                val keyNames = arrayOfNulls<String>(jsonObj.names().length())
                val keysArray = jsonObj.names()
                for (i in keyNames.indices) {
                    keyNames[i] = keysArray.getString(i)
                }
                // Sorting makes the tensor blocks get read in alphabetical key order, because
                // JSONObject.names() gives no defined order and the blocks carry no keys of their
                // own.
                if (keyNames.size > 1) {
                    Arrays.sort(keyNames)
                }

                val resultMap = HashMap<String, IntProductReducer>()
                var offset = jsonEnd

                for (key in keyNames) {
                    key ?: continue

                    val jsonArr = jsonObj.getJSONArray(key)
                    val dims = IntArray(jsonArr.length())
                    // totalElements is the product of the dimensions, so shape [2, 3] gives 6
                    // floats, which is 24 bytes of data.
                    var totalElements = 1

                    for (i in dims.indices) {
                        dims[i] = jsonArr.getInt(i)
                        totalElements *= dims[i]
                    }

                    val dataSize = totalElements * 4
                    val nextOffset = offset + dataSize
                    // A block running past the end of the file aborts the whole decode, including
                    // keys that were already read.
                    if (nextOffset > available) {
                        return
                    }

                    val dataBuf = ByteBuffer.wrap(buffer, offset, dataSize)
                    dataBuf.order(ByteOrder.LITTLE_ENDIAN)
                    val reducer = IntProductReducer(dims)
                    val floatBuf = dataBuf.asFloatBuffer()
                    // The little-endian float view copies exactly totalElements values into the
                    // reducer's scratch array.
                    floatBuf.get(reducer.scratch, 0, totalElements)

                    resultMap[key] = reducer
                    // Blocks lie back to back with no padding, so each one starts where the
                    // previous one ended.
                    offset = nextOffset
                }
                decoded = resultMap
            } catch (e: Exception) {
                // Any Exception simply drops the decoded result; only other Throwables are passed
                // to CrashShieldHandler.
                decoded = null
            } catch (e: Throwable) {
                CrashShieldHandler.handleThrowable(e, Utils::class.java)
                decoded = null
            }
        }

        // Apply mapping
        var finalMap: HashMap<String, IntProductReducer>? = null
        if (decoded != null) {
            val mapped = HashMap<String, IntProductReducer>()
            // The mapping is used only when Model is not flagged as crashing; otherwise
            // mappingSource is null.
            val mappingSource: Map<String, String>? = if (!CrashShieldHandler.isObjectCrashing(Model::class.java)) {
                try {
                    keyMapping
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(e, Model::class.java)
                    null
                }
            } else {
                null
            }
            val decodedKeys: Set<String> = decoded.keys
            for (entry in decodedKeys) {
                // Keys missing from the mapping keep their own name; if two keys map to the same
                // name, the later one in set order overwrites the earlier.
                val mapKey = if (mappingSource!!.containsKey(entry)) {
                    mappingSource.get(entry)
                } else {
                    entry
                }
                // A key mapped to null ends the whole method before any entry is updated.
                if (mapKey == null) {
                    return
                }
                mapped[mapKey] = decoded[entry]!!
            }
            finalMap = mapped
            if (finalMap != null) {
                // Model.build parses the same file again, and if it fails no entry receives a
                // model.
                val ruleMap = try {
                    Model.build(file)
                } catch (e: Exception) {
                    null
                }

                if (ruleMap != null) {
                    for (entry in entries) {
                        // Each entry gets its own cache file name, built from its use case and
                        // version id plus the "_rule" suffix, inside the ML directory.
                        val filename = LoginEnumMapper.appendAndBuild(java.lang.StringBuilder().append(entry.useCase).append('_'), entry.versionId, "_rule")
                        val applier = FileDownloadTask.Callback { f -> entry.model = ruleMap; entry.ruleFile = f } // the SDK's own callback also runs the entry's private onPostExecute
                        val file = File(Utils.getMlDir(), filename)
                        val ruleUrl = entry.ruleUri

                        // A download starts only when the entry has a rule URL and no cached file;
                        // otherwise the applier runs at once with the local path, even if that
                        // file does not exist.
                        if (ruleUrl != null && !file.exists()) {
                            val task = FileDownloadTask(ruleUrl, file, applier)
                            val args = arrayOf<String>()
                            task.execute(*args)
                        } else {
                            applier.onComplete(file)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads from the cursor's current position to its end and groups columns 1 and 2 as pairs
     * under the id in column 0; the HashSet merges duplicate rows, the cursor is left open and the
     * result is always null.
     */
    fun apply(input: Any?): Any? {
        @Suppress("UNCHECKED_CAST") val map = target as MutableMap<Long, MutableSet<Pair<String, String>>>
        val cursor = input as Cursor
        while (cursor.moveToNext()) {
            val bookId = cursor.getLong(0)
            val items = map.getOrPut(bookId) {
                HashSet()
            }
            items.add(Pair(cursor.getString(1), cursor.getString(2)))
        }
        return null
    }

    /**
     * target must be the PasswordChangeFragment; a false result does nothing, and the password
     * fields are read only when this is called.
     */
    override fun onResult(success: Boolean) {
        val dialog = target as PasswordChangeFragment
        val requestCode = PasswordChangeFragment.Companion
        if (success) {
            val oldPw = dialog.binding.etextInfoChangePasswordCurrent.text.toString()
            val newPw = dialog.binding.etextInfoChangePasswordNew.text.toString()
            val context = dialog.getActivity() ?: return
            val netManager = dialog.netManager
            // Request ids are offset by 4000000 from a shared counter, the same scheme onItemClick
            // uses.
            val requestId = 4000000 + RequestCounter.INSTANCE.getNumber()
            val request = HttpRequest()
            request.method = "POST"
            request.setUrl(ServerConfig.getString("api_host") + ServerConfig.getString("api_member_passwd_modify"))
            request.addAllParams(ApiRequests.buildCommonPairs(context))
            // The token is sent only while UserManager reports a valid one, so a logged-out user
            // sends the request without it.
            if (UserManager.hasValidToken(context)) {
                request.addParam("token", PrefsHelper.getString(context, "str_user_token"))
            }
            // Both passwords go through StringHelpers.encodeForStorage before being sent.
            request.addParam("current_passwd", StringHelpers.encodeForStorage(oldPw))
            request.addParam("change_passwd", StringHelpers.encodeForStorage(newPw))
            request.addParam("ul", "ko")
            // The server response is handled by ResultCallback, bound to the same fragment with
            // mode 0.
            val callback = ResultCallback(dialog, 0)
            netManager.enqueue(requestId, request, callback, true)
        }
    }

    /**
     * The kind given at construction fixes which target type is cast here, so a mismatch throws
     * ClassCastException.
     */
    override fun onItemClick(index: Int, view: View) {
        when (kind) {
            3 -> {
                val fragment = target as FragmentEbookOffline
                fragment.onOfflineItemClick(index, view)
                return
            }
            else -> {
                val activity = target as ActivityItemManagement
                val status = activity.subscribeFragment.subscribeStatus
                // While a subscription is active ("ing") or pending ("wait"), a notice dialog is
                // shown and no request is sent.
                if (status.equals("ing") || status.equals("wait")) {
                    val title = "안내"
                    val message = "정기구독 이용권 이용, 혹은 이용 예정 중에는 사용이 불가합니다. 정기구독 이용권의 이용 기간이 끝난 후에 사용해주세요"
                    val listener = MultiActionClickListener(2)
                    DialogRegistry.INSTANCE.showTagged(activity.activity, title, message, listener)
                    return
                }
                // Only main tab 0 with a non-zero sub tab sends a ticket-use request; every other
                // tab pair ignores the click.
                if (activity.mainTab == 0 && activity.subTab != 0) {
                    // index must be a valid position in the adapter's items, which are read when
                    // the click happens.
                    val tracker = activity.adapter.items[index]
                    val ticketNo = tracker.number
                    val requestId = 4000000 + RequestCounter.INSTANCE.getNumber()
                    val ctx = activity.activity
                    val request = HttpRequest()
                    request.method = "POST"
                    request.setUrl(ServerConfig.getString("api_host") + ServerConfig.getString("api_item_ticket_use"))
                    request.addAllParams(ApiRequests.buildCommonPairs(ctx))
                    if (UserManager.hasValidToken(ctx)) {
                        request.addParam("token", PrefsHelper.getString(ctx, "str_user_token"))
                    }
                    request.addParam("ticket_no", ticketNo)
                    request.addParam("ul", "ko")
                    val callback = NetDataCompleteListener(activity)
                    activity.getNetManager().enqueue(requestId, request, callback, true)
                    return
                }
                return
            }
        }
    }

    /**
     * target must be a SQLiteDatabase; the caller must later mark the transaction successful and
     * end it, and null is always returned.
     */
    fun beginTransaction(): Any? {
        val db = target as SQLiteDatabase
        db.beginTransaction()
        return null
    }
}
