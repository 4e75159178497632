/*
 * Checks that ActivityBookIntro shows the book_intro extra, unchanged, in its contents text view.
 */
package com.belnovex.mobile

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookIntroTest {
    @Test
    fun theIntroScreenShowsTheBookIntroText() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookIntro::class.java)
            .putExtra("book_intro", "A long road under the moon.")
        // setup runs create, start and resume, so the text is in place before it is read.
        val activity = Robolectric.buildActivity(ActivityBookIntro::class.java, intent).setup().get()
        assertEquals("A long road under the moon.", activity.findViewById<TextView>(R.id.tview_book_intro_contents).text.toString())
    }
}
