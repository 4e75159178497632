/*
 * Sets up app-wide services when the process starts. attachBaseContext installs MultiDex and
 * registers the notification group and channels. On O and later it first recreates any group that
 * an existing channel names but that is missing. onCreate stores the instance, initializes the
 * Kakao and Naver login SDKs from ServerConfig values, then registers the ebook bridge.
 * appComponents builds its messenger settings API lazily, on first access.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.multidex.MultiDex
import app.analytics.NotificationHelper
import app.prefs.ServerConfig
import app.settings.bridge.MessengerConnection
import app.settings.bridge.MessengerSettingsApi
import app.util.AppUtils
import com.belnovex.mobile.ebook.EbookBridgeClass
import com.kakao.sdk.common.model.ApprovalType
import com.kakao.sdk.common.model.ServerHosts
import com.nhn.android.naverlogin.OAuthLogin
import com.kakao.sdk.common.KakaoSdk

class ApplicationBELNOVEX : Application() {

    val appComponents: Lazy<MessengerSettingsApi> = lazy {
        MessengerSettingsApi(MessengerConnection(applicationContext))
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)

        // Channels with a blank group are skipped. A channel whose named group is missing gets
        // that group created again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channels = NotificationHelper.getNotificationManager(this).notificationChannels
            if (channels != null && channels.size > 0) {
                for (channel in channels) {
                    if (AppUtils.hasText(channel.group)
                        && !NotificationHelper.hasChannelGroup(this, channel.group)
                    ) NotificationHelper.createChannelGroup(this, channel.group)
                }
            }
        }

        // These calls sit outside the version check, so they run on every process start.
        NotificationHelper.createChannelGroup(this, "belnovex")
        NotificationHelper.createChannel(this, "payment_personalized"
            , resources.getString(R.string.notification_channel_payment_personalized_name)
            , resources.getString(R.string.notification_channel_payment_personalized_description)
        )
        NotificationHelper.createChannel(this, "notice_event"
            , resources.getString(R.string.notification_channel_notice_event_name)
            , resources.getString(R.string.notification_channel_notice_event_description)
        )
        NotificationHelper.createChannel(this, "favorite_alerts"
            , resources.getString(R.string.notification_channel_favorite_alerts_name)
            , resources.getString(R.string.notification_channel_favorite_alerts_description)
        )

        NotificationHelper.createChannel(this, "eltetec"
            , resources.getString(R.string.notification_channel_fincrux_name)
            , resources.getString(R.string.notification_channel_fincrux_description)
        )

        // 메신저 알림 추가
        NotificationHelper.createChannel(this, "message", "쪽지", "쪽지를 받을 수 있습니다.")

    }

    override fun onCreate() {
        super.onCreate()
        // Set before the SDK setup below, so later code can use ApplicationBELNOVEX.instance. Reading
        // it before onCreate throws, because it is lateinit.
        instance = this

        // The Kakao scheme is "kakao" followed by the app key; key "abc" gives "kakaoabc".
        val KAKAO_APP_KEY = ServerConfig.getString("social_sign_kakao")
        val KAKAO_SCHEME = "kakao" + KAKAO_APP_KEY

        // Kakao SDK setup
        val hosts = ServerHosts()
        val approvalType = ApprovalType()
        // Uses default host and approval settings.
        KakaoSdk.init(this, KAKAO_APP_KEY, KAKAO_SCHEME, false, hosts, approvalType)

        val id = ServerConfig.getString("social_sign_naver_id")
        val sercret = ServerConfig.getString("social_sign_naver_secret")
        val titile = "ExampleApp"
        // The Naver client id and secret come from ServerConfig, paired with a fixed client name.
        OAuthLogin.getInstance().init(this, id, sercret, titile)

        // Runs last, after instance is set.
        EbookBridgeClass().setEbookBridge(this)
    }

    companion object {
        /**
         * Typed as Application, so callers that need ApplicationBELNOVEX members must cast it.
         */
        lateinit var instance: Application

        /**
         * Exposed to Java as a static method that returns instance.
         */
        @JvmStatic
        fun requireInstance(): Application = instance
    }
}
