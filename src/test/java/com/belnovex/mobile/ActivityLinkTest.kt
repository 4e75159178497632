/*
 * Robolectric tests open the link entry screen with an ACTION_VIEW intent. They check that it
 * forwards a known link and then finishes, and that it starts nothing for other links.
 */
package com.belnovex.mobile

import android.content.Intent
import android.net.Uri
import com.belnovex.mobile.hybrid.HybridActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityLinkTest {

    /**
     * Builds the entry screen for the given link and runs it through setup.
     */
    private fun open(link: String) =
        Robolectric.buildActivity(ActivityLink::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

    @Test
    fun anAppLinkOpensItsTargetInTheWebHomeAndTheEntryScreenCloses() {
        val entry = open("joaralink://book?book_code=1234")
        val started = shadowOf(entry).nextStartedActivity
        assertEquals(HybridActivity::class.java.name, started.component!!.className)
        // The full link, query included, is passed on unchanged as a string extra.
        assertEquals("joaralink://book?book_code=1234", started.getStringExtra("joaralink"))
        assertTrue(entry.isFinishing)
    }

    @Test
    fun anUnknownTypeOrAnotherSchemeOpensNothing() {
        // An unknown host on the custom scheme, and a known host under https, both start no
        // activity.
        for (link in listOf("joaralink://nosuchtype?x=1", "https://book?book_code=1234")) {
            val entry = open(link)
            assertNull(shadowOf(entry).nextStartedActivity)
        }
    }
}
