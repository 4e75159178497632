/*
 * Checks screens that close themselves: the force-finish screen, whose create finishes every other
 * open screen and then itself, and the mask screen, which finishes once it is set up.
 */
package com.belnovex.mobile

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityForceFinishTest {

    @Test
    fun forceFinishClosesEveryOpenScreenAndItself() {
        val coupon = Robolectric.buildActivity(ActivityEventCoupon::class.java).setup().get()
        val alarms = Robolectric.buildActivity(ActivityFCMList::class.java).setup().get()
        // Only create() runs, so all of the finishing happens in onCreate.
        val forceFinish = Robolectric.buildActivity(ActivityForceFinish::class.java).create().get()
        assertTrue(forceFinish.isFinishing)
        assertTrue(coupon.isFinishing)
        assertTrue(alarms.isFinishing)
    }

    @Test
    fun theMaskScreenClosesItselfOnceShown() {
        val mask = Robolectric.buildActivity(ActivityMask::class.java).setup().get()
        assertTrue(mask.isFinishing)
    }
}
