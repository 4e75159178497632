/*
 * Exercises ActivitySocialAccount under Robolectric. The switches start from the social list saved
 * in PrefsHelper. Tapping a link button posts the social_type with linkage Y or N to StandInApi.
 * The screen then reloads member info with reload=Y and sets both switches from the returned
 * social_list.
 */
package com.belnovex.mobile.view.setting

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.nhn.android.naverlogin.OAuthLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivitySocialAccountTest {
    private lateinit var api: StandInApi
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        api = StandInApi()
    }

    @After
    fun tearDown() {
        OAuthLogin.setTestRefreshToken(null)
        api.close()
    }

    /**
     * Lines up a member-info reply matched on reload=Y, with one social_list entry per type given;
     * for example, "kakao" and "naver" give two entries.
     */
    private fun memberInfoWithLinks(vararg types: String) = api.answer("GET", "/",
        """{"status":1,"user":{"token":"tok-s","social_list":[${types.joinToString(",") { """{"sns_type":"$it"}""" }}]}}""",
        "reload" to "Y")

    @Test
    fun linkingNaverAndUnlinkingKakaoAreSentToTheServerAndShownOnTheSwitches() {
        PrefsHelper.putString(app, "str_user_token", "tok-s")
        // The saved list starts with only kakao linked, which the first assertions check on the
        // switches.
        PrefsHelper.putString(app, "str_user_social_list", """[{"sns_type":"kakao"}]""")
        // Any other POST or GET is answered with status 1.
        api.answer("POST", "/", """{"status":1}""")
        api.answer("GET", "/", """{"status":1}""")
        val activity = Robolectric.buildActivity(ActivitySocialAccount::class.java, Intent(app, ActivitySocialAccount::class.java)).setup().get()
        val kakao = activity.findViewById<SwitchCompat>(R.id.switch_kakao_account_connection)
        val naver = activity.findViewById<SwitchCompat>(R.id.switch_naver_account_connection)
        assertTrue(kakao.isChecked)
        assertFalse(naver.isChecked)

        // The SDK hook hands back this Naver refresh token, and the link request must carry it.
        OAuthLogin.setTestRefreshToken("naver-refresh")
        memberInfoWithLinks("kakao", "naver")
        activity.findViewById<View>(R.id.button_naver_account_connection_click).performClick()
        // The switch changes only after the reload reply is handled, so it is polled.
        StandInApi.awaitMain { naver.isChecked }
        val link = api.requests.single { it.method == "POST" && it.params["social_type"] == listOf("naver") }
        assertEquals(listOf("Y"), link.params["linkage"])
        assertEquals(listOf("naver-refresh"), link.params["refresh_token"])
        assertEquals(listOf("tok-s"), link.params["token"])
        assertTrue(naver.isChecked)

        // The next reload reports only naver, so after unlinking kakao its switch must turn off
        // while naver stays on.
        memberInfoWithLinks("naver")
        activity.findViewById<View>(R.id.button_kakao_account_connection_click).performClick()
        StandInApi.awaitMain { !kakao.isChecked }
        val unlink = api.requests.single { it.method == "POST" && it.params["social_type"] == listOf("kakao") }
        assertEquals(listOf("N"), unlink.params["linkage"])
        assertFalse(kakao.isChecked)
        assertTrue(naver.isChecked)
    }
}
