/*
 * Checks that each open-page call of the web view's JavaScript bridge starts the expected screen
 * or system intent with the expected extras. Every test works through a WebPage: it calls the
 * page's bridge and reads the intent started in answer from nextStarted. setUp starts a fresh
 * StandInApi and stores the login token tok-1 before the page is built, and tearDown closes the
 * server. The webtoon tests check that the token is added to a link only when a token is stored
 * and the link is on the site.
 */
package com.belnovex.mobile.hybrid.bridges

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.ActivityEltetec
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.view.login.ActivityLogIn
import com.belnovex.mobile.view.setting.ActivitySettingV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OpenPageBridgesTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var api: StandInApi
    private lateinit var page: WebPage

    @Before
    fun setUp() {
        api = StandInApi()
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        // The token is stored before the page is built; the cert and webtoon tests expect it in
        // their URLs.
        page = WebPage()
    }

    @After
    fun tearDown() = api.close()

    /**
     * Throws a NullPointerException when the call started nothing, so a missing intent fails the
     * test here.
     */
    private fun started(): Intent = page.nextStarted()!!

    @Test
    fun openItemShopStartsTheItemShopOnTheAskedTab() {
        // The web's cash type maps to the Voucher value of ItemShopType, passed as a Serializable
        // extra.
        page.belnovex.open_itemshop_page("""{"type":"cash","is_verify":true}""")
        val intent = started()
        assertEquals(ActivityItemShop::class.java.name, intent.component!!.className)
        assertEquals(ActivityItemShop.ItemShopType.Voucher, intent.getSerializableExtra("type"))
        assertTrue(intent.getBooleanExtra("isVerify", false))
    }

    @Test
    fun openMyPageStartsTheSettingsScreen() {
        // pageName and is_verify are passed on as extras; is_foreign_auth is not checked here.
        page.belnovex.open_my_page("""{"pageName":"userinfo","is_verify":true,"is_foreign_auth":"N"}""")
        val intent = started()
        assertEquals(ActivitySettingV2::class.java.name, intent.component!!.className)
        assertEquals("userinfo", intent.getStringExtra("pageName"))
        assertTrue(intent.getBooleanExtra("isVerify", false))
    }

    @Test
    fun openLoginAndSignupPagesStartTheLoginScreen() {
        // The login and signup calls both lead to the same login screen.
        page.belnovex.open_login_page("{}")
        assertEquals(ActivityLogIn::class.java.name, started().component!!.className)
        page.belnovex.open_signup_page("{}")
        assertEquals(ActivityLogIn::class.java.name, started().component!!.className)
    }

    @Test
    fun openOfferwallStartsTheOfferwall() {
        page.belnovex.open_offerwall_page("{}")
        assertEquals(ActivityEltetec::class.java.name, started().component!!.className)
    }

    @Test
    fun openCertPageStartsTheCertificationWebPageWithTheToken() {
        // The certification URL carries the token as t and nests a second URL, whose return_uri
        // leads back through the autologin link with webview_close=true.
        page.belnovex.open_cert_page("{}")
        val intent = started()
        assertEquals(ActivityWebView::class.java.name, intent.component!!.className)
        assertEquals(app.getString(R.string.belnovex_title_certification), intent.getStringExtra("title"))
        val url = Uri.parse(intent.getStringExtra("url"))
        assertEquals("tok-1", url.getQueryParameter("t"))
        // getQueryParameter decodes the nested URL once before its own return_uri is read.
        val back = Uri.parse(url.getQueryParameter("url")).getQueryParameter("return_uri")!!
        assertTrue(back.startsWith("joaralink://autologin?webview_close=true"))
    }

    @Test
    fun openWebtoonPageOpensTheBrowserThroughTheLoginBridge() {
        // A link on the site with a stored token opens the site's login bridge, with the link
        // URL-encoded as linkurl and the token added after it.
        page.belnovex.open_webtoon_page("""{"link":"https://webtoon.webnovel.example/"}""")
        var intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://webtoon.webnovel.example/v1/bridge/login_bridge.joa?linkurl=https%3A%2F%2Fwebtoon.webnovel.example%2F&token=tok-1",
            intent.dataString)

        // With the token removed, the same link opens unchanged.
        PrefsHelper.remove(app, "str_user_token")
        page.belnovex.open_webtoon_page("""{"link":"https://webtoon.webnovel.example/"}""")
        intent = started()
        assertEquals("https://webtoon.webnovel.example/", intent.dataString)
    }

    @Test
    fun openWebtoonPageOpensALinkOffTheSiteWithoutTheToken() {
        // A link to another host opens unchanged even though a token is stored.
        page.belnovex.open_webtoon_page("""{"link":"https://toon.example/"}""")
        assertEquals("https://toon.example/", started().dataString)
    }

    @Test
    fun openLinkInExternalOpensTheBrowser() {
        page.belnovex.open_link_in_external("""{"link":"https://news.example/a?b=1"}""")
        val intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://news.example/a?b=1", intent.dataString)
        // Besides ACTION_VIEW with the exact link, the intent is marked browsable.
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun openSharePopupShowsTheShareDialogAndSharesTheUrl() {
        // api_info stores the share data first, and open_share_popup builds its dialog title from
        // it, so this call must come first.
        page.belnovex.api_info("""{"sns_share_data":{"title":"Share this","icon_data":[{"sns_type":"etc","linkurl":"https://s.example/?sns_type=etc","icon_url":""}]}}""")
        page.belnovex.open_share_popup("""{"type":"url","url":"https://post.example/1","bookCode":0}""")
        // The dialog is shown through the main looper, so the page is idled before the dialog is
        // looked up.
        page.idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Share this", dialog.findViewById<TextView>(R.id.title).text.toString())
        // The etc icon shares through the system chooser, and the ACTION_SEND inside carries the
        // popup's url as text, not the icon's linkurl.
        dialog.findViewById<ImageView>(R.id.etc).performClick()
        val chooser = started()
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://post.example/1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun openSystemSettingsOpensTheAskedSettingsPage() {
        // The app type opens this app's details page, named by a package URI.
        page.belnovex.open_system_settings("""{"type":"app"}""")
        var intent = started()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:" + app.packageName, intent.dataString)

        // The notification type names the package in an extra instead of in the data.
        page.belnovex.open_system_settings("""{"type":"notification"}""")
        intent = started()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(app.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        // The subscription type opens the store's subscriptions page in a view intent.
        page.belnovex.open_system_settings("""{"type":"subscription"}""")
        assertEquals("https://play.google.com/store/account/subscriptions", started().dataString)

        // With no type given, the general settings screen opens.
        page.belnovex.open_system_settings("{}")
        assertEquals(Settings.ACTION_SETTINGS, started().action)
    }
}
