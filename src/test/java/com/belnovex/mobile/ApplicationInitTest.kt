/*
 * Checks app startup. The Robolectric application must be ApplicationBELNOVEX and must be what
 * requireInstance returns. Startup must also register the belnovex channel group with exactly five
 * channels, each in that group, named from resources or fixed text.
 */
package com.belnovex.mobile

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplicationInitTest {

    @Test
    fun startingTheAppCreatesTheNotificationChannelsInTheAppGroup() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is ApplicationBELNOVEX)
        assertSame(app, ApplicationBELNOVEX.requireInstance())

        val manager = NotificationHelper.getNotificationManager(app)
        assertTrue(manager.notificationChannelGroups.any { it.id == "belnovex" })
        val channels = manager.notificationChannels.associateBy { it.id }
        // The ids are compared as sets, so order is ignored, but a missing or extra channel fails.
        assertEquals(setOf("payment_personalized", "notice_event", "favorite_alerts", "eltetec", "message"), channels.keys)
        assertTrue(channels.values.all { it.group == "belnovex" })
        assertEquals(app.getString(R.string.notification_channel_favorite_alerts_name), channels["favorite_alerts"]!!.name)
        assertEquals("쪽지", channels["message"]!!.name)
    }
}
