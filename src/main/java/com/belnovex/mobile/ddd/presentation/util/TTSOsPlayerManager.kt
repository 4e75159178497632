/*
 * Connects the reader's text-to-speech playback to a media session and a media-style notification.
 * createTTSNotification activates the session and installs callbacks that turn play, pause and
 * skip commands into jvmReader.ttsState changes and tts calls. It then publishes a playback state
 * derived from ttsState and loads the book cover through Glide, posting notification 1 whether the
 * load succeeds or fails. Dismissing the notification sends an "ACTION_NOTIFICATION_DELETED"
 * broadcast, which ttsReceiver sees only after registerBroadcastReceiver.
 * unregisterBroadcastReceiver undoes that registration, deactivates the session, clears its
 * callback and cancels the same notification.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.TTSState
import com.belnovex.mobile.ddd.presentation.view.webnovel.JAReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader

class TTSOsPlayerManager(val jvmReader: JVMReader, val context: Context) {
    /**
     * One session per manager; its token goes into the notification's MediaStyle, so notification
     * controls reach the callback set in mediaSessionCallback.
     */
    var mediaSession: MediaSessionCompat = MediaSessionCompat(context, "TTSOsPlayerManager")
    private fun clickNotification(context: Context): PendingIntent {
        val intent = Intent(context, JAReader::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse the same
        // PendingIntent, so every notification opens JAReader the same way.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun createTTSNotification(context: Context) {
        // The session is activated and given its callback before any notification exists, so the
        // token embedded later already points at a session with handlers.
        mediaSession.isActive = true
        mediaSessionCallback()
        mediaSession.setPlaybackState(createPlaybackState())

        // Glide loads asynchronously, so the notification is posted from the target callbacks
        // after this method returns, not during it.
        val bitmaps = Glide.with(context)
            .asBitmap()
            .load(jvmReader.book.bookImgUrl)

        bitmaps.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                createNotificationBuilder(context, resource, true)
            }

            override fun onLoadCleared(placeholder: Drawable?) {/* not implemented */
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // A failed cover load still posts the notification, just without a large icon.
                createNotificationBuilder(context, null, false)
            }
        })
    }

    /**
     * Maps ttsState to a session state: START becomes STATE_PLAYING, and every other value, such
     * as STOP or CLOSED, becomes STATE_PAUSED.
     */
    private fun createPlaybackState(): PlaybackStateCompat {
        var newState = 0  // 빈 int 값을 0으로 초기화
        if (jvmReader.ttsState.value == TTSState.START) {
            newState = PlaybackStateCompat.STATE_PLAYING
        } else {
            newState = PlaybackStateCompat.STATE_PAUSED
        }

        return PlaybackStateCompat.Builder()
            .setState(
                newState,
                0L,
                1f,  // 재생 속도
                SystemClock.elapsedRealtime()
            )
            .setActions(
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            )
            .build()
    }

    /**
     * Builds the same position, speed and actions as createPlaybackState but with the state passed
     * in as ps, which should be a PlaybackStateCompat STATE_ constant.
     */
    fun updatePlaybackState(mediaSession: MediaSessionCompat, ps: Int) {
        val newState = ps
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setState(
                    newState,
                    0L,
                    1f,  // 재생 속도
                    SystemClock.elapsedRealtime()
                )
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
                .build()
        )
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun mediaSessionCallback() {
        // Receive 이벤트 등록하기
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPlay() {
                // ttsState is changed before the engine call and the session state after it, so
                // the reported state follows the command.
                jvmReader.ttsState.value = TTSState.START
                jvmReader.tts?.startTTS()
                updatePlaybackState(mediaSession, PlaybackStateCompat.STATE_PLAYING)
            }

            override fun onPause() {
                jvmReader.ttsState.value = TTSState.STOP
                jvmReader.tts?.stopTTS()
                updatePlaybackState(mediaSession, PlaybackStateCompat.STATE_PAUSED)
            }

            override fun onSkipToNext() {
                // Skips leave ttsState untouched but always report STATE_PLAYING.
                jvmReader.tts?.startNextLine()
                updatePlaybackState(mediaSession, PlaybackStateCompat.STATE_PLAYING)
            }

            override fun onSkipToPrevious() {
                jvmReader.tts?.startPreviousLine()
                updatePlaybackState(mediaSession, PlaybackStateCompat.STATE_PLAYING)
            }
        })
    }

    private fun createNotificationBuilder(
        context: Context,
        resource: Bitmap?,
        includeLargeIcon: Boolean
    ) {
        val channelId = "ttsPlayer"
        // The channel is created on Android O and later on every call; creating one with an
        // existing id keeps that channel's current importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channelNotification =
                NotificationChannel(channelId, "TTS_Player", NotificationManager.IMPORTANCE_LOW)
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channelNotification)
        }
        // The title comes from the book subject and the text from the writer name.
        val notificationBuilder =
            NotificationCompat.Builder(context, channelId)
                .setContentTitle(jvmReader.book._subject)
                .setContentText(jvmReader.book._writerName)
                .setStyle(MediaStyle().setMediaSession(mediaSession.sessionToken))
                .setSmallIcon(R.drawable.ddd_ico_belnovex)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(clickNotification(context))
                .setDeleteIntent(deleteIntent(context))

        // resource is only read when includeLargeIcon is true, so the null passed on the failure
        // path is never used.
        if (includeLargeIcon) {
            notificationBuilder.setLargeIcon(resource)
        }

        val notification = notificationBuilder.build()

        // The fixed id 1 makes each post replace the previous notification, and
        // unregisterBroadcastReceiver cancels by the same id.
        NotificationManagerCompat.from(context).notify(1, notification)
    }

    private fun deleteIntent(context: Context): PendingIntent {
        // The action string must match the filter in registerBroadcastReceiver and the branch in
        // ttsReceiver, or dismissals go unnoticed.
        val intent = Intent("ACTION_NOTIFICATION_DELETED")
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private val ttsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_NOTIFICATION_DELETED" -> {
                    // CLOSED marks a dismissal as distinct from a pause, while the session only
                    // reports STATE_PAUSED. The tts engine itself is not called here.
                    jvmReader.ttsState.value = TTSState.CLOSED
                    updatePlaybackState(mediaSession, PlaybackStateCompat.STATE_PAUSED)
                }

                else -> {
                    Log.d("TTSReceiver", "Unhandled action: " + intent.action)
                }
            }
        }
    }

    /**
     * This must run before a dismissal for ttsReceiver to see the delete broadcast.
     */
    fun registerBroadcastReceiver() {
        val filter = IntentFilter()
        filter.addAction("ACTION_NOTIFICATION_DELETED")
        context?.run {
            // On Android 13 and later, the overload with an export flag is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(ttsReceiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                registerReceiver(ttsReceiver, filter)
            }
        }
    }

    fun unregisterBroadcastReceiver() {
        context?.run {
            try {
                unregisterReceiver(ttsReceiver)
            } catch (e: IllegalArgumentException) {
                Log.e("ReceiverError", "Receiver not registered", e)
            }
            // Session cleanup sits after the try block, so it runs even when unregistering failed.
            mediaSession.isActive = false
            mediaSession.setCallback(null)
            val notificationManager = NotificationManagerCompat.from(this)
            notificationManager.cancel(1) // 알림을 ID로 삭제 (ID는 알림을 생성할 때 사용한 값으로 설정)
        }
    }
}
