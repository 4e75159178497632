/*
 * Tests for the book-list home-screen widget. Creating a widget through the shadow
 * AppWidgetManager starts a refresh that fetches the list from StandInApi. Each test waits until
 * ViewInflater no longer reports that widget as refreshing. Rows are read back through
 * AppWidgetServiceBookList's view factory for the same widget id, and ViewInflater.getViews
 * exposes the widget's current RemoteViews. The cases are the latest and best tab switch with its
 * saved tab type, a refresh that reaches no server, and repeated refreshes that must not enlarge
 * the RemoteViews.
 */
package com.belnovex.mobile

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.auth.ViewInflater
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppWidgetProviderBookListTest {
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * The launcher's side is mimicked here. The service is created with the widget id,
     * onDataSetChanged loads the data before count is read, and each row's RemoteViews is applied
     * to a throwaway FrameLayout so its views can be searched. A count of 0 gives an empty list.
     */
    private fun rowsOf(widgetId: Int): List<android.view.View> {
        val intent = Intent(app, AppWidgetServiceBookList::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val factory = Robolectric.buildService(AppWidgetServiceBookList::class.java, intent).create().get().onGetViewFactory(intent)
        factory.onDataSetChanged()
        return (0 until factory.count).map { factory.getViewAt(it).apply(app, FrameLayout(app)) }
    }

    private fun awaitRefresh(widgetId: Int) = StandInApi.awaitMain { !ViewInflater.isRefreshing(widgetId) }

    @Test
    fun theWidgetShowsTheLatestBooksAndTheBestTabShowsTheBestList() {
        StandInApi().use { api ->
            api.answer("GET", "/", """{"status":1,"data":{"list":[{"category_name":"fantasy","subject":"Latest Book",
                "member_name":"Writer A","book_code":101,"page_read":5,"recommend_count":2,"favorite_count":3}]}}""", "orderby" to "redate")
            api.answer("GET", "/", """{"status":1,"data":{"list":[{"category_name":"romance","subject":"Best Book",
                "member_name":"Writer B","book_code":202}]}}""", "best" to "today")
            val widgets = AppWidgetManager.getInstance(app)
            val widgetId = shadowOf(widgets).createWidget(AppWidgetProviderBookList::class.java, R.layout.appwidget_booklist)
            awaitRefresh(widgetId)
            val latest = rowsOf(widgetId)
            assertEquals(listOf("Latest Book"), latest.map { it.findViewById<TextView>(R.id.tview_item_bookinfo_title).text.toString() })
            assertEquals("Writer A", latest[0].findViewById<TextView>(R.id.tview_item_bookinfo_writer).text.toString())

            // The click goes to the view built from the widget's current RemoteViews, the same one
            // a launcher would show.
            shadowOf(widgets).getViewFor(widgetId).findViewById<android.view.View>(R.id.iview_bottom_menu_list_best).performClick()
            // Two requests means one from creating the widget and one from switching tabs. The
            // list is read only after that second refresh has ended.
            StandInApi.awaitMain { api.requests.size == 2 && !ViewInflater.isRefreshing(widgetId) }
            // The chosen tab is stored per widget, under a key that ends in the widget id.
            assertEquals("type_best", PrefsHelper.getString(app, "str_app_widget_tab_type_$widgetId"))
            assertEquals(listOf("Best Book"), rowsOf(widgetId).map { it.findViewById<TextView>(R.id.tview_item_bookinfo_title).text.toString() })
        }
    }

    @Test
    fun aRefreshThatReachesNoServerKeepsTheListAndItsRefreshTime() {
        StandInApi().use { api ->
            api.answer("GET", "/", """{"status":1,"data":{"list":[{"category_name":"fantasy","subject":"Latest Book",
                "member_name":"Writer A","book_code":101}]}}""", "orderby" to "redate")
            val widgets = AppWidgetManager.getInstance(app)
            val widgetId = shadowOf(widgets).createWidget(AppWidgetProviderBookList::class.java, R.layout.appwidget_booklist)
            awaitRefresh(widgetId)
            val refreshedAt = shadowOf(widgets).getViewFor(widgetId).findViewById<TextView>(R.id.tview_bottom_menu_refresh_date).text.toString()

            // nothing listens on port 1 of this machine, so the connection fails
            val nowhere = "http://127.0.0.1:1/"
            // Every server address slot points at the unreachable port, so the next refresh has
            // nowhere to connect.
            ServerConfig.applyEnvironment(nowhere, nowhere, nowhere + "web/", nowhere, "dev")
            try {
                Thread.sleep(1000)
                shadowOf(widgets).getViewFor(widgetId).findViewById<android.view.View>(R.id.iview_top_menu_refresh).performClick()
                StandInApi.awaitMain { !ViewInflater.isRefreshing(widgetId) }
            } finally {
                val stand = api.server.baseUrl()
                ServerConfig.applyEnvironment(stand, stand, stand + "web/", stand, "dev")
            }

            assertEquals(listOf("Latest Book"), rowsOf(widgetId).map { it.findViewById<TextView>(R.id.tview_item_bookinfo_title).text.toString() })
            // The refresh time label is compared as text taken before the failed refresh. It must
            // not move when no new data arrived.
            assertEquals(refreshedAt, shadowOf(widgets).getViewFor(widgetId).findViewById<TextView>(R.id.tview_bottom_menu_refresh_date).text.toString())
        }
    }

    @Test
    fun refreshingTheWidgetAgainAndAgainDoesNotGrowItsViews() {
        StandInApi().use { api ->
            api.answer("GET", "/", """{"status":1,"data":{"list":[]}}""", "orderby" to "redate")
            val widgets = AppWidgetManager.getInstance(app)
            val widgetId = shadowOf(widgets).createWidget(AppWidgetProviderBookList::class.java, R.layout.appwidget_booklist)
            awaitRefresh(widgetId)
            // Writes the widget's current RemoteViews into a Parcel and returns its byte size,
            // recycling the Parcel afterwards. Actions piling up across refreshes would show as a
            // larger size.
            fun size() = android.os.Parcel.obtain().run { ViewInflater.getViews(widgetId)!!.writeToParcel(this, 0); dataSize().also { recycle() } }
            val before = size()
            AppWidgetProviderBookList.refreshWidget(app, widgetId)
            awaitRefresh(widgetId)
            assertEquals(before, size())
        }
    }
}
