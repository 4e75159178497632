/*
 * Tests for choosing preferred genres in ActivityBookCategory. Tags in the CUTagGroup are clicked
 * and the choice is confirmed, and the chosen codes are saved joined by commas. With a user token
 * stored, the codes are also sent in a PUT and the screen finishes after the reply. Without a
 * token, nothing is sent and the screen finishes at once.
 */
package com.belnovex.mobile

import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.cu.CUTagGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookCategoryTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    private fun chooseFantasyAndMartialArts(): ActivityBookCategory {
        val activity = Robolectric.buildActivity(ActivityBookCategory::class.java).setup().get()
        val tags = activity.findViewById<CUTagGroup>(R.id.cuTagGroup_Category)
        // The clicked children 1 and 2 come out as the saved codes "1,2".
        tags.getChildAt(1).performClick()
        tags.getChildAt(2).performClick()
        activity.findViewById<TextView>(R.id.tview_changed_confirm).performClick()
        return activity
    }

    @Test
    fun aSignedInReaderSavesPreferredGenresOnTheServer() {
        PrefsHelper.putString(ApplicationProvider.getApplicationContext(), "str_user_token", "T1")
        api.answer("PUT", "/", """{"status":1}""")
        val activity = chooseFantasyAndMartialArts()
        // With a token, finishing waits for the server reply, so the main looper is polled until
        // it happens.
        StandInApi.awaitMain { activity.isFinishing }
        val put = api.requests.first { it.method == "PUT" }
        assertEquals(listOf("1,2"), put.params["category"])
        assertEquals("1,2", PrefsHelper.getString(activity, "str_user_book_category"))
    }

    @Test
    fun aSignedOutReaderKeepsPreferredGenresOnTheDevice() {
        val activity = chooseFantasyAndMartialArts()
        // Without a token, the finish is checked right away, with no waiting, and no request may
        // have been made.
        assertTrue(activity.isFinishing)
        assertTrue(api.requests.isEmpty())
        assertEquals("1,2", PrefsHelper.getString(activity, "str_user_book_category"))
    }

    @Test
    fun fusionGameAndRomanceAreKeptUnderTheirOwnCodes() {
        val activity = Robolectric.buildActivity(ActivityBookCategory::class.java).setup().get()
        val tags = activity.findViewById<CUTagGroup>(R.id.cuTagGroup_Category)
        // Children 3 to 5 carry these labels and are saved as codes 3, 4 and 5, so each code
        // follows its child's position.
        val chosen = (3..5).map { tags.getChildAt(it) as TextView }
        assertEquals(listOf("퓨전", "게임", "로맨스"), chosen.map { it.text.toString() })
        chosen.forEach { it.performClick() }
        activity.findViewById<TextView>(R.id.tview_changed_confirm).performClick()
        assertTrue(activity.isFinishing)
        assertEquals("3,4,5", PrefsHelper.getString(activity, "str_user_book_category"))
    }

    @Test
    fun aDoubledCommaInTheSavedGenresKeepsBothGenres() {
        // "1,,2" is stored before launch. After creation the saved value reads "1,2" and
        // selectedCodes holds both, so the empty piece is dropped without losing a genre.
        PrefsHelper.putString(ApplicationProvider.getApplicationContext(), "str_user_book_category", "1,,2")
        val activity = Robolectric.buildActivity(ActivityBookCategory::class.java).setup().get()
        assertEquals("1,2", PrefsHelper.getString(activity, "str_user_book_category"))
        assertEquals(listOf("1", "2"), activity.selectedCodes.toList())
    }
}
