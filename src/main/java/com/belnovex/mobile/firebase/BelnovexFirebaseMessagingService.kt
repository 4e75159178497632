/*
 * Stores incoming push data messages in the FCMList table, then decides whether to show a
 * notification for them and registers refreshed messaging tokens with the server. A received
 * message goes through three steps in order: its data map is written as JSON to the database, it
 * is converted to a PushMessage, and it is checked against the user's channel switches and
 * do-not-disturb window before a text notification is posted or a picture task is started. A new
 * token is saved to two preference stores and posted to the server by DeviceRegisterTask; a reply
 * with status 1 sets a registration flag.
 */
package com.belnovex.mobile.firebase

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.os.AsyncTask
import android.preference.PreferenceManager
import android.util.Log
import androidx.collection.ArrayMap
import app.analytics.NotificationHelper
import app.booklist.BookListDatabase
import app.booklist.DatabaseHelper
import app.model.PushMessage
import app.net.HttpClient
import app.net.HttpRequest
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.AppUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.belnovex.mobile.ApplicationBELNOVEX
import java.lang.ref.WeakReference
import app.util.StringHelpers
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class BelnovexFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Only data payloads are handled; a message whose data map is empty is ignored completely,
        // with no storage and no notification.
        if (message.data.isNotEmpty()) {
            // 1. 수신한 푸시 데이터를 FCMList에 저장
            DatabaseHelper.init(this)
            // If open() returns null, storage is skipped but the preference checks and
            // notification steps below still run.
            val db = DatabaseHelper.open()
            if (db != null) {
                var cursor: Cursor? = null
                try {
                    val fcmJo = JSONObject()
                    for (key in message.data.keys) {
                        fcmJo.put(key, message.data[key])
                    }
                    // A message without an "id" key is not stored, but it can still produce a
                    // notification.
                    if (fcmJo.has("id")) {
                        val push_id = AppUtils.optStringSafe("id", fcmJo)
                        var isUpdate = false
                        // "p-" 로 시작하는 id 만 기존 행이 있는지 확인
                        if (push_id.startsWith("p-")) {
                            // count(*) always returns a single row, so getInt(0) is the number of
                            // matches. For example, a second "p-42" message finds count 1 and
                            // takes the UPDATE path. Ids without the "p-" prefix always insert, so
                            // repeats of those ids add new rows.
                            cursor = db.rawQuery(
                                "SELECT count(*)" +
                                        " FROM FCMList" +
                                        " WHERE _push_id = ?", arrayOf(push_id)
                            )
                            if (cursor != null && cursor.count > 0) {
                                cursor.moveToFirst()
                                if (cursor.getInt(0) > 0) {
                                    isUpdate = true
                                }
                            }
                        }
                        // Both statements have exactly one "?", bound to push_id: it is the WHERE
                        // key for UPDATE and the _push_id value for INSERT. An update resets
                        // _fcm_checked to 'N' and refreshes the received time.
                        var sql: String
                        if (isUpdate) {
                            sql = "UPDATE FCMList SET " +
                                    "_fcm_data = '" + StringHelpers.encodeForStorage(fcmJo.toString()) + "'" +
                                    ", _fcm_checked = 'N'" +
                                    ", _received_timemillis = " + AppUtils.getNowDateTime() +
                                    " WHERE _push_id = ?"
                        } else {
                            sql = "INSERT INTO FCMList (" +
                                    "_fcm_data, _fcm_checked, _push_id, _received_timemillis" +
                                    ") VALUES (" +
                                    "'" + StringHelpers.encodeForStorage(fcmJo.toString()) + "'" +
                                    ", 'N'" + ", ?" +
                                    ", " + AppUtils.getNowDateTime() + " )"
                        }
                        db.execSQL(sql, arrayOf<Any>(push_id))
                    }
                } catch (e: JSONException) {
                    // Every failure is logged and swallowed, so the notification steps below still
                    // run after a storage error.
                    AppUtils.logException(Thread.currentThread().stackTrace[2].toString(), e)
                } catch (e: SQLException) {
                    AppUtils.logException(Thread.currentThread().stackTrace[2].toString(), e)
                } catch (e: Exception) {
                    AppUtils.logException(Thread.currentThread().stackTrace[2].toString(), e)
                } finally {
                    try {
                        if (cursor != null) {
                            cursor.close()
                        }
                    } catch (e: SQLException) {
                        AppUtils.logException(Thread.currentThread().stackTrace[2].toString(), e)
                    } catch (e: Exception) {
                        AppUtils.logException(Thread.currentThread().stackTrace[2].toString(), e)
                    }
                    // Runs in finally, so the database is released whether or not the write
                    // succeeded.
                    DatabaseHelper.init(this)
                    DatabaseHelper.release()
                }
            }
            // 2. 데이터를 퍼셀화
            val rmm: PushMessage = BookListDatabase.loadFcmMessage(this, ArrayMap<String, Any?>().apply { putAll(message.data) })
            val pref = PreferenceManager.getDefaultSharedPreferences(this)
            // Each switch defaults to false, so a gated channel stays silent until the user has
            // turned its switch on.
            val isFavoritePush = pref.getBoolean("cbox_subscribe_favorite", false)
            val isNotificationPush = pref.getBoolean("cbox_notification", false)
            val isPaymentPush = pref.getBoolean("cbox_payment", false)
            val isUsePrefDND = pref.getBoolean("cbox_push_stop", false)
            val dndStartTime = pref.getString("cbox_push_stop_start", "")
            val dndEndTime = pref.getString("cbox_push_stop_end", "")
            // 3. 푸시 설정 값 체크
            if ("eltetec".equals(rmm.channelId)) {
                EventBus.getDefault().post(OfferwallPushEvent())
            }
            // Only these three channel ids are gated by switches; any other channel goes straight
            // to the do-not-disturb check.
            if ("favorite_alerts".equals(rmm.channelId) && !isFavoritePush){
                return
            }
            if ("notice_event".equals(rmm.channelId) && !isNotificationPush){
                return
            }
            if ("payment_personalized".equals(rmm.channelId) && !isPaymentPush){
                return
            }
            // The quiet window applies only when it is enabled and both the start and end strings
            // are non-empty; otherwise the message is not blocked.
            if (isUsePrefDND){
                if (AppUtils.hasText(dndStartTime) && AppUtils.hasText(dndEndTime)) {
                    if (AppUtils.isNowInTimeRange(dndStartTime, dndEndTime)) {
                        return
                    }
                }
            }
            // 4. 메시지 타입에 따라 알림 처리
            if ("text" == rmm.type) {
                // The notification id comes from dbId. A later message with the same dbId replaces
                // the shown notification instead of adding another.
                NotificationHelper.getNotificationManager(this).notify(
                    Integer.parseInt(rmm.dbId),
                    NotificationHelper.buildNotification(this, rmm, null).build()
                )
                NotificationHelper.sendDataChangedBroadcast(this)
            } else if ("picture" == rmm.type) {
                // Picture messages are built and posted by a separate task. A type other than
                // "text" or "picture" produces no notification.
                NotificationHelper.NotificationImageTask(this).execute(rmm)
            }
        }
    }

    override fun onNewToken(newToken: String) {
        // The application context is passed, so the task does not hold the service itself.
        DeviceRegisterTask(applicationContext).execute(newToken)
    }

    class DeviceRegisterTask(context: Context): AsyncTask<String, Void, HttpResponse2?>() {
        /**
         * The context is held weakly so the pending task does not keep it alive; both phases stop
         * early if it has been collected.
         */
        val contextRef: WeakReference<Context> = WeakReference(context)

        override fun doInBackground(vararg params: String): HttpResponse2? {
            var returnValue: HttpResponse2? = null
            val context: Context? = contextRef.get()
            if (context != null) {
                // An empty token writes nothing and returns null, which onPostExecute passes to
                // handleResponse.
                if (AppUtils.hasText(params[0])){
                    val newToken = params[0]
                    Log.d("DEVICEUID!!!!!--1", "newToken received")
                    Log.d("DEVICEUID--DO", "SET")
                    // The token is written to two places: a PrefsHelper key and a separate
                    // "DEVICE_UID" preferences file. commit() blocks, which is acceptable on this
                    // background thread.
                    PrefsHelper.putString(ApplicationBELNOVEX.requireInstance(), "str_fcm_regid", newToken)
                    val settings = ApplicationBELNOVEX.requireInstance().getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE)
                    val editor = settings.edit()
                    editor.putString("DEVICE_UID", newToken)
                    editor.commit()

                    // 서버로 전송
                    val request = HttpRequest()
                    request.method = "POST"
                    // The endpoint URL is the API host value concatenated with the device-register
                    // path value from ServerConfig.
                    request.setUrl(ServerConfig.getString("api_host") + ServerConfig.getString("api_device_register"))
                    request.addAllParams(ApiRequests.buildCommonPairs(context))
                    Log.d("DEVICEUID!!!!!--2", "returnValue === "+request.params)
                    returnValue = HttpClient.send(context, request)
                }
            }
            return returnValue
        }

        /**
         * Runs on the main thread after doInBackground; it does nothing if the task was cancelled
         * or the context is gone.
         */
        override fun onPostExecute(value: HttpResponse2?) {
            if (!isCancelled) {
                val context: Context? = contextRef.get()
                if (context != null) {
                    if (ResponseHandler2.handleResponse(value, false, true)) {
                        try {
                            // The body is parsed only after handleResponse accepts the response,
                            // and only status 1 counts as a successful registration.
                            val jo = JSONObject(value!!.body)
                            if (AppUtils.optIntSafe("status", jo) == 1) {
                                Log.d("DEVICEUID--DO", "GET")
                                var deviceId: String
                                // The PrefsHelper copy of the token is preferred; the "DEVICE_UID"
                                // store is read only when that copy is empty.
                                if (PrefsHelper.getString(context, "str_fcm_regid").isNotEmpty()) {
                                    deviceId = PrefsHelper.getString(context, "str_fcm_regid")
                                } else {
                                    val settings = context.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE)
                                    deviceId = settings.getString("DEVICE_UID", "NULL") ?: "NULL"
                                }
                                // "NULL" is the literal default from the fallback read, so the
                                // flag is set only when a store holds a token.
                                if (!deviceId.equals("NULL")){
                                    PrefsHelper.putBoolean(context, "bool_device_register_insert", true)
                                }
                            }
                        } catch (e: JSONException) {
                            // A malformed reply body is logged and leaves the registration flag
                            // unchanged.
                            AppUtils.logException(Thread.currentThread().stackTrace[2].toString(), e)
                        }
                    }
                }
            }
        }
    }
}
