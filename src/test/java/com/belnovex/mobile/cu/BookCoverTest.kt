/*
 * Checks two sides of the book cover: a criticism row whose cover image cannot be loaded hides its
 * cover view, and a Glide request built with dontTransition stays memory-cacheable and equals one
 * given an explicit no-transition option. The api is closed after each test.
 */
package com.belnovex.mobile.cu

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util.GlideUtils
import com.belnovex.mobile.ActivityCriticism
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookCoverTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun aCoverWhoseImageCannotBeHadLeavesTheRow() {
        // book_img points at a covers path under the api's base URL for which no answer is
        // registered, so loading the image fails.
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "criticism":[{"idx":"5","book_code":"B1","title":"A slow burn","book_img":"${api.server.baseUrl()}covers/B1.jpg","redate":"2024-05-01 10:00:00"}]}""",
            "book_code" to "B1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityCriticism::class.java).putExtra("book_code", "B1")
        val activity = Robolectric.buildActivity(ActivityCriticism::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_contents)
        StandInApi.awaitMain { list.findViewHolderForAdapterPosition(0) != null }
        // The cover view is looked up only after the row at position 0 exists, which the wait
        // above ensures.
        val cover = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CUBookCover>(R.id.cuBookCover)
        // The cover is hidden only once the image load reports its failure, after the row is
        // bound, hence a second wait.
        StandInApi.awaitMain { cover.binding.coverView.visibility == View.GONE }
        assertEquals(View.GONE, cover.binding.coverView.visibility)
    }

    @Test
    fun anImageWithoutTransitionStillComesFromTheMemoryCache() {
        val cover = "${api.server.baseUrl()}covers/B1.jpg"
        val requests = GlideUtils.getGlideRequests(ApplicationProvider.getApplicationContext())
        val request = requests.load(cover).dontTransition()
        // Leaving out the transition must not turn off memory caching.
        assertTrue(request.isMemoryCacheable)
        // Equal builders carry the same options, so dontTransition must amount to
        // withNoTransition.
        assertEquals(requests.load(cover).transition(com.bumptech.glide.GenericTransitionOptions.withNoTransition()), request)
    }
}
