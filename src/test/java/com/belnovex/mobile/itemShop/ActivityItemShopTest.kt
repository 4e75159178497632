package com.belnovex.mobile.itemShop

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityItemShopTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    private fun openShop(type: ActivityItemShop.ItemShopType): ActivityItemShop {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityItemShop::class.java)
            .putExtra("type", type)
        return Robolectric.buildActivity(ActivityItemShop::class.java, intent).setup().get()
    }

    @Test
    fun theSupportTabBuysTheTypedNumberOfCouponsAndAddsThemToTheBalance() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        PrefsHelper.putString(app, "str_user_nickname", "독자")
        PrefsHelper.putString(app, "int_user_cash", "1,200")
        PrefsHelper.putString(app, "int_user_support_coupon", "3")
        api.answer("GET", "/", """{"status":1}""")
        api.answer("POST", "/v1/pay/support_coupon.joa", """{"status":1}""")
        val shop = openShop(ActivityItemShop.ItemShopType.Support)

        assertEquals("독자", shop.findViewById<TextView>(R.id.tviewUser).text.toString())
        assertEquals("1,200", shop.findViewById<TextView>(R.id.tviewMemberStatus).text.toString())
        shop.findViewById<EditText>(R.id.etext_coupon_count).setText("5")
        shop.findViewById<android.view.View>(R.id.llayoutPurchase).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.second_btn).performClick()
        StandInApi.awaitMain { PrefsHelper.getString(app, "int_user_support_coupon") == "8" }

        val buy = api.requests.single { it.path == "/v1/pay/support_coupon.joa" }
        assertEquals(listOf("5"), buy.params()["buy_count"])
        assertEquals("8", PrefsHelper.getString(app, "int_user_support_coupon"))
    }
}
