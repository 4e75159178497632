/*
 * Builds two home-screen sections directly on a running ActivityHome and checks them. The
 * favorite-genre section sends the chosen category in a PUT and keeps it in prefs once accepted;
 * the webtoon section lists the entries put into its page config. layOut gives a section a fixed
 * width and a layout pass so its RecyclerView rows exist and can be clicked.
 */
package com.belnovex.mobile.cu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.model.CategoryInfo
import app.model.PageConfig
import app.prefs.PrefsHelper
import com.belnovex.mobile.ActivityHome
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.texts
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class HomeSectionsTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /**
     * A height spec of 0 is UNSPECIFIED, so the view picks its own height within a fixed
     * 1000-pixel width; the layout box is then 1000 by 2000.
     */
    private fun layOut(v: View) { v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0); v.layout(0, 0, 1000, 2000) }

    @Test
    fun aSignedInReadersNewFavoriteGenreIsSentAndKeptOnceAccepted() {
        PrefsHelper.putString(ApplicationProvider.getApplicationContext(), "str_user_token", "T1")
        api.answer("PUT", "/", """{"status":1}""")
        val home = Robolectric.buildActivity(ActivityHome::class.java).setup().get()
        val section = CUSectionFavorite(home, null).apply { setData(PageConfig()) }
        layOut(section)
        // Picks the genre at adapter position 1, sent below as category 1, then presses the first
        // child of the title's right icon area to submit it.
        section.binding.list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        section.binding.title.binding.rightIconLayout.getChildAt(0).performClick()
        // The genre is saved only after the PUT answer, so this wait also covers the request.
        StandInApi.awaitMain { PrefsHelper.getString(home, "str_user_book_category") == "1" }
        assertEquals(listOf("1"), api.requests.first { it.method == "PUT" }.params["category"])
        assertEquals("1", PrefsHelper.getString(home, "str_user_book_category"))
    }

    @Test
    fun theWebtoonSectionListsTheLoadedWebtoons() {
        val home = Robolectric.buildActivity(ActivityHome::class.java).setup().get()
        val config = PageConfig().apply { colors.thumbBorder = "#DDDDDD" }
        @Suppress("UNCHECKED_CAST")
        (config.buttons.view as MutableList<Any>).add(CategoryInfo.fromJson(JSONObject("""{"webtoon_title":"Moon Road"}""")))
        val section = CUSectionWebtoonList(home, null).apply { setData(config) }
        home.setContentView(section)
        // Idling the main looper runs posted adapter work before the count is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, section.adapter.itemCount)
        assertTrue(texts(section).contains("Moon Road"))
    }
}
