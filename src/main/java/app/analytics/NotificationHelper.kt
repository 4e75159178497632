/*
 * Turns push messages into Android notifications and records when they are opened.
 * createChannelGroup and createChannel set up channels on Android 8+, and createChannelGroup saves
 * its group id so that createChannel can find it later. buildNotification picks a target screen
 * from the message, styles the notification and wraps the target in a one-shot PendingIntent that
 * carries the push and database ids. When that intent comes back, handleIntent reads those ids.
 * NotificationImageTask downloads the message image off the main thread and then posts the
 * notification. The lazily cached NotificationManager is shared by all of these methods.
 */
package app.analytics

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.booklist.BookListDatabase
import com.belnovex.mobile.R
import com.belnovex.mobile.firebase.NotificationClickBroadcastReceiver
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.net.BackgroundRequestSender
import app.net.ItemShopDialogHelper
import java.lang.ref.WeakReference
import app.util.StringHelpers
import app.model.PushMessage
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.util.AppUtils
import app.util.RequestCounter

/**
 * 알림 관련 도우미 클래스.
 *
 */
object NotificationHelper {
    /**
     * Shared by the channel and the compat builder so that older and newer Android versions
     * vibrate the same way; per the platform, the first value is the delay in milliseconds and the
     * rest alternate on and off times.
     */
    val vibrationPattern = longArrayOf(50, 100, 150, 200, 250)

    /**
     * 데이터 변경 브로드캐스트 송신
     */
    fun sendDataChangedBroadcast(context: Context) {
        // Any failure while building or sending the broadcast is swallowed, so callers never see
        // an exception from here.
        try {
            val intent = Intent("com.belnovex.mobile.action.data.changed")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.component = ComponentName(AppUtils.getPackageNameOrDefault(context), "ActivityFCMList")
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Notification Manager.
     */
    var notificationManager: NotificationManager? = null

    /**
     * 그룹 ID가 있는지 확인.
     *
     * @param context Context
     * @param targetGroupId  그룹 ID
     * @return 그룹 ID가 있으면 true
     */
    fun hasChannelGroup(context: Context, targetGroupId: String?): Boolean {
        // Before Android 8 there are no channel groups, so the result is always false there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val groups : List<NotificationChannelGroup>? = getNotificationManager(context).notificationChannelGroups
            if (groups != null && groups.size > 0) {
                for (group in groups) {
                    try {
                        // The match ignores case. A null target makes the !! throw on every group;
                        // each throw is logged and the result ends up false.
                        if (targetGroupId!!.equals(group.id, true)) {
                            return true
                        }
                    } catch (e: NullPointerException) {
                        AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    } catch (e: Exception) {
                        AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    }
                }
            }
        }
        return false
    }

    /**
     * 알림 채널 생성.
     *
     * @param context Context
     * @param key     Notification Channel ID
     * @param name    Notification Channel name
     * @param desc    Notification Channel description
     */
    fun createChannel(context: Context, key: String, name: String, desc: String) {
        // Does nothing below Android 8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The "belnovex" group is preferred. Otherwise the id saved by createChannelGroup is
            // used, and without one no channel is created.
            var groupId: String? = "belnovex"
            if (!hasChannelGroup(context, groupId)) {
                groupId = PrefsHelper.getString(context, "str_app_notification_group_id")
                if (!AppUtils.hasText(groupId)) {
                    return
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A channel with this key that already exists is left unchanged, so a later call
                // with a new name or description has no effect.
                if (getNotificationManager(context).getNotificationChannel(key) != null)
                    return
            }
            // For example, key "picture" gets IMPORTANCE_MAX and any other key gets
            // IMPORTANCE_HIGH.
            val importance = if ("picture" == key)
                NotificationManager.IMPORTANCE_MAX  else NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(key, name, importance)
            channel.description = desc
            channel.group = groupId
            channel.enableLights(true)
            channel.lightColor = Color.rgb(130, 130, 130)
            channel.enableVibration(true)
            channel.vibrationPattern = vibrationPattern
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            getNotificationManager(context).createNotificationChannel(channel)
        }
    }

    /**
     * Notification Group ID가 없으면 생성.
     *
     * @param context Context
     */
    fun createChannelGroup(context: Context, targetGroupId: String) {
        // The preference is written only when the group is actually created here, so an existing
        // group leaves the saved id as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasChannelGroup(context, targetGroupId)) {
                val name = context.resources.getString(R.string.notification_group_name)
                val channelGroup = NotificationChannelGroup(targetGroupId, name)
                getNotificationManager(context).createNotificationChannelGroup(channelGroup)
                // Saved so createChannel can find this group when it is not "belnovex".
                PrefsHelper.putString(context, "str_app_notification_group_id", targetGroupId)
            }
        }
    }

    /**
     * 알림 객체 생성.
     *
     * @param context Context
     * @param fcm     Push message
     * @param picture Push Image
     */
    fun buildNotification(context: Context, fcm: PushMessage?, picture: Bitmap?): NotificationCompat.Builder {
        // With no message there is nothing to show, so the caller gets a bare builder with no
        // channel, content or intent.
        if (fcm == null) {
            @Suppress("DEPRECATION")
            return NotificationCompat.Builder(context)
        }
        var title = ""
        if (AppUtils.hasText(fcm.title)) {
            title = fcm.title
        }
        var message = ""
        if (AppUtils.hasText(fcm.message)) {
            message = fcm.message
        }
        var intent: Intent? = null
        // A non-empty scheme takes precedence: the favourite-alert branch below is never reached
        // then, even for that channel.
        if (AppUtils.hasText(fcm.scheme)) {
            intent = Intent(context, HybridActivity::class.java)
            intent.putExtra("joaralink", fcm.scheme)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        } else if ("favorite_alerts" == fcm.channelId) {
            if (AppUtils.hasText(fcm.bookTitle)) {
                title = fcm.bookTitle
            }
            if (AppUtils.hasText(fcm.bookChapter)) {
                // The "$1" placeholder in the resource string is replaced with the chapter text.
                message = context.resources.getString(R.string.favorite_subscribe_fcm_message)
                        .replace("$1", fcm.bookChapter)
            }
            intent = Intent(context, ActivityViewerV2::class.java)
            // A unique action per build stops PendingIntents for different chapters from matching
            // each other and reusing one another's extras.
            intent.action = java.lang.Long.toString(System.currentTimeMillis())
            intent.putExtra("book_cid", fcm.bookCid)
            intent.putExtra("need_parent_status", true)
            intent.putExtra("continuing_read_status", false)
            intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(context, "FCM"))
            intent.putExtra("book_chapter_favorite_subscribe", fcm)
            if (AppUtils.hasText(AppUtils.getClassSimpleName(context))) {
                intent.putExtra("previous_screen_name", AppUtils.getClassSimpleName(context))
            }
        }
        // On Android 8+ the channel id must name an existing channel created by createChannel, or
        // the notification is not shown.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, fcm.channelId)

        /**
         * 우선 순위 설정
         */
        if ("picture" == fcm.type) {
            builder.priority = NotificationCompat.PRIORITY_MAX
        } else {
            builder.priority = NotificationCompat.PRIORITY_HIGH
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setAutoCancel(true)
        builder.setGroup("belnovex")
        builder.setLights(Color.rgb(130, 130, 130), 1000, 1000)
        builder.setVibrate(vibrationPattern)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        if (AppUtils.hasText(title)) {
            builder.setContentTitle(title)
        }
        if (AppUtils.hasText(message)) {
            builder.setContentText(message)
        }
        // If the message is of type "picture" but no bitmap is available, the text style below is
        // used, so a failed download still yields a text notification.
        if ("picture" == fcm.type && picture != null) {
            val style = NotificationCompat.BigPictureStyle()
                    .setBigContentTitle(title)
                    .setSummaryText(message)
                    .bigPicture(picture)
                    .bigLargeIcon(null as Bitmap?)
            builder.setStyle(style)
            builder.setLargeIcon(picture)
        } else {
            val style: NotificationCompat.BigTextStyle = NotificationCompat.BigTextStyle()
                    .setBigContentTitle(title)
                    .bigText(message)
            builder.setStyle(style)
        }

        // set Pending intent.
        var notificationId = RequestCounter.INSTANCE.number
        try {
            // A numeric dbId becomes both the notification id and the PendingIntent request code.
            // For example, "42" gives 42. Otherwise the value comes from RequestCounter, and a
            // parse failure is ignored.
            if (AppUtils.isNumeric(fcm.dbId)) {
                notificationId = fcm.dbId.toInt()
            }
        } catch (e: Exception) {
        }

        // Messages with no scheme and no favourite alert fall back to the broadcast receiver,
        // identified by its fixed action.
        if (intent == null) {
            intent = Intent(context, NotificationClickBroadcastReceiver::class.java)
                    .setAction("com.belnovex.mobile.pending_action.notification")
        }
        // handleIntent reads these two extras when the notification is opened.
        intent.putExtra("push_id", fcm.id)
        intent.putExtra("db_id", fcm.dbId)
        var notificationIntent: PendingIntent? = null
        // There are three cases. The receiver action uses getBroadcast. The viewer intent, whose
        // action is the timestamp, uses getActivity. The scheme intent, which has no action, also
        // uses getActivity.
        if (null != intent.action) {
            if (intent.action == "com.belnovex.mobile.pending_action.notification") {
                // Android 12 and newer require an explicit mutability flag. FLAG_ONE_SHOT lets
                // each PendingIntent be sent only once.
                notificationIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.getBroadcast(context, notificationId, intent!!,
                            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE)
                } else {
                    PendingIntent.getBroadcast(context, notificationId, intent!!,
                            PendingIntent.FLAG_ONE_SHOT)
                }
            } else {
                intent.putExtra("joaralink", fcm.scheme)
                notificationIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(context, notificationId, intent!!,
                            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE)
                } else {
                    PendingIntent.getActivity(context, notificationId, intent!!, PendingIntent.FLAG_ONE_SHOT)
                }
            }
        } else {
            intent.putExtra("joaralink", fcm.scheme)
            notificationIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(context, notificationId, intent!!,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE)
            } else {
                PendingIntent.getActivity(context, notificationId, intent!!,
                        PendingIntent.FLAG_ONE_SHOT)
            }
        }
        builder.setContentIntent(notificationIntent)
        return builder
    }

    /**
     * Returns the android notification manager
     *
     * @param context The context
     * @return The NotificationManger
     */
    fun getNotificationManager(context: Context?): NotificationManager {
        // Cached on first use. The context may be null only after the manager has been cached;
        // otherwise the !! throws.
        if (notificationManager == null) {
            notificationManager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return (notificationManager)!!
    }

    /**
     * 알림 인텐트의 푸시 ID를 전달하고, DB ID에 해당하는 알림을 확인 처리.
     *
     */
    @JvmStatic
    fun handleIntent(context: Context, intent: Intent?) {
        // Expects the push_id and db_id extras that buildNotification puts on every click intent.
        if (intent == null) {
            return
        }

        try {
            if (intent.hasExtra("push_id")) {
                val id = intent.getStringExtra("push_id")
                if (AppUtils.hasText(id)) {
                    // The open report is sent before the db_id is handled, so a bad db_id below
                    // does not stop it.
                    BackgroundRequestSender.send(context, ApiRequests.sendPushOpen(context, id!!))
                }
            }
            if (intent.hasExtra("db_id")) {
                val dbId = intent.getStringExtra("db_id")
                if (AppUtils.hasText(dbId)) {
                    // A non-numeric db_id throws NumberFormatException here, which the catch below
                    // swallows.
                    BookListDatabase.markFcmChecked(context, dbId!!.toInt())
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 푸시 이미지 다운로드 후 알림 표시.
     */
    class NotificationImageTask(context: Context) : AsyncTask<PushMessage?, Void?, Bitmap?>() {
        /**
         * The context is held weakly so that a pending download does not keep an activity alive.
         * If the context is gone, nothing is loaded or posted.
         */
        val contextRef: WeakReference<Context?>
        var notification: PushMessage? = null
        /**
         * Runs on a worker thread and uses only the first message argument. It keeps that message
         * in the field so that onPostExecute can build the notification with it.
         */
        public override fun doInBackground(vararg objects: PushMessage?): Bitmap? {
            val context = contextRef.get()
            if (context != null) {
                val notif = objects[0]
                notification = notif
                if (notif != null) {
                    return ItemShopDialogHelper.loadBitmap(context, notif.imgUrl, StringHelpers.fileNameOfUrl(notif.imgUrl),
                            0, Bitmap.CompressFormat.PNG, false)
                }
            }
            return null
        }

        /**
         * Runs on the main thread after doInBackground returns.
         */
        public override fun onPostExecute(bitmap: Bitmap?) {
            // On a cancelled task no notification is posted; a failed download falls back to text.
            if (isCancelled) {
                return
            }
            val context = contextRef.get()
            val notif = notification
            if (context != null && notif != null) {
                // The id follows the same rule as in buildNotification, a numeric dbId or else a
                // counter value, so a repeated dbId replaces the earlier notification.
                getNotificationManager(context!!).notify(notif!!.dbId.toIntOrNull() ?: RequestCounter.INSTANCE.number,
                        buildNotification(context, notif, bitmap).build())
                // Tells local listeners that the stored notification data has changed.
                sendDataChangedBroadcast(context)
            }
        }

        init {
            contextRef = WeakReference(context)
        }
    }
}
