/*
 * Checks that a signed-in reader writes a review. ActivityCriticismWrite first loads the book by
 * book_code, then posts the typed title and content with the token from preferences. It finishes
 * once the reply arrives and stores the returned criticism_id in preferences.
 */
package com.belnovex.mobile

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CriticismWriteTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun aSignedInReaderWritesAReviewOfTheBook() {
        // The token saved here is expected to come back as the POST's token parameter.
        PrefsHelper.putString(ApplicationProvider.getApplicationContext(), "str_user_token", "T1")
        api.answer("GET", "/", """{"status":1,"book":{"book_code":"B1","subject":"Moon Road"}}""", "book_code" to "B1")
        // The write answer is keyed on the typed title, so only a POST carrying "Slow burn" gets
        // the criticism_id "9".
        api.answer("POST", "/", """{"status":1,"criticism_id":"9"}""", "title" to "Slow burn")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityCriticismWrite::class.java)
            .putExtra("book_code", "B1").putExtra("title", "Moon Road")
        val activity = Robolectric.buildActivity(ActivityCriticismWrite::class.java, intent).setup().get()
        // Typing and sending wait until the book lookup has set bookInfo.
        StandInApi.awaitMain { activity.bookInfo != null }
        activity.findViewById<EditText>(R.id.etext_criticism_write_title).setText("Slow burn")
        activity.findViewById<EditText>(R.id.etext_criticism_write_content).setText("Worth the wait.")
        activity.findViewById<TextView>(R.id.tview_criticism_write_send).performClick()
        // The activity finishes only after handling the write reply, so isFinishing shows that the
        // reply was handled.
        StandInApi.awaitMain { activity.isFinishing }
        val post = api.requests.first { it.method == "POST" }
        assertEquals(listOf("B1"), post.params["book_code"])
        assertEquals(listOf("Worth the wait."), post.params["content"])
        assertEquals(listOf("T1"), post.params["token"])
        assertTrue(activity.isFinishing)
        // getJsonString reads the criticism_id field of the JSON stored under
        // str_key_criticism_id; the "9" comes from the write reply.
        assertEquals("9", PrefsHelper.getJsonString(activity, "str_key_criticism_id", "criticism_id"))
    }
}
