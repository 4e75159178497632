/*
 * Drives ActivityItemShop in its support, voucher and ticket modes against canned server answers
 * and checks what the screen shows, sends and stores. openShop builds the activity with the type
 * extra. The tests seed preferences first because the screen shows the nickname, cash and coupon
 * balance from them. Voucher tests also wait until the badge fragment's in-app pay model holds
 * product details before they act, and openVouchers bundles that setup for the coupon and price
 * tests.
 */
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActivityItemShopTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /**
     * The type extra picks which tab the shop opens; setup runs the activity through create, start
     * and resume.
     */
    private fun openShop(type: ActivityItemShop.ItemShopType): ActivityItemShop {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityItemShop::class.java)
            .putExtra("type", type)
        return Robolectric.buildActivity(ActivityItemShop::class.java, intent).setup().get()
    }

    @Test
    fun theSupportTabBuysTheTypedNumberOfCouponsAndAddsThemToTheBalance() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        PrefsHelper.putString(app, "str_user_nickname", "독자")
        // Values are stored as the strings the screen shows; the coupon balance of 3 is the base
        // the purchase adds to.
        PrefsHelper.putString(app, "int_user_cash", "1,200")
        PrefsHelper.putString(app, "int_user_support_coupon", "3")
        api.answer("GET", "/", """{"status":1}""")
        api.answer("POST", "/v1/pay/support_coupon.joa", """{"status":1}""")
        val shop = openShop(ActivityItemShop.ItemShopType.Support)

        assertEquals("독자", shop.findViewById<TextView>(R.id.tviewUser).text.toString())
        assertEquals("1,200", shop.findViewById<TextView>(R.id.tviewMemberStatus).text.toString())
        // Typing 5 sends buy_count=5 once confirmed, and the stored balance becomes 3 + 5 = 8,
        // which the wait below watches for.
        shop.findViewById<EditText>(R.id.etext_coupon_count).setText("5")
        shop.findViewById<android.view.View>(R.id.llayoutPurchase).performClick()
        // The purchase click opens a confirmation dialog, and second_btn confirms it.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.second_btn).performClick()
        StandInApi.awaitMain { PrefsHelper.getString(app, "int_user_support_coupon") == "8" }

        val buy = api.requests.single { it.path == "/v1/pay/support_coupon.joa" }
        assertEquals(listOf("5"), buy.params()["buy_count"])
        assertEquals("8", PrefsHelper.getString(app, "int_user_support_coupon"))
    }

    @Test
    fun theVoucherTabListsTheServersVouchersAndBuyingThemEndsUnpaidAtPlayBilling() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        PrefsHelper.putString(app, "int_user_cash", "1,200")
        api.answer("GET", "/", """{"status":1}""")
        // Answers for the other requests the voucher tab makes when it opens.
        api.answer("POST", "/v2/pay/kcp/autocharge_cash_member_status", """{"status":0}""")
        api.answer("GET", "/v1/pay/membership_coupon.joa", """{"status":1,"data":[]}""")
        api.answer("GET", "/v1/pay/cash_item_list.joa", """{"status":1,"data":[{"item":[
            {"aos_product_id":"voucher_1000","good_name":"딱지 1000","good_price_normal":"1000","good_cash":"1000"},
            {"aos_product_id":"voucher_5000","good_name":"딱지 5000","good_price_normal":"5000","good_cash":"5000"}]}]}""")
        val shop = openShop(ActivityItemShop.ItemShopType.Voucher)
        val list = shop.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rView)
        // The purchase below is only meaningful once both the two server rows and the store's
        // product details have arrived.
        StandInApi.awaitMain { (list.adapter?.itemCount ?: 0) == 2 && shop.badgeFragment.inAppPayModel.productDetailsList.isNotEmpty() }
        // Measuring and laying out by hand makes the RecyclerView create its child rows, which the
        // text checks read.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)

        val shown = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.rbtn_text).text.toString() }
        assertEquals(listOf("딱지 1000", "딱지 5000"), shown)
        // The billing flow cannot complete here, so the shop shows its failure toast; no pending
        // request is stored, the cash shown stays 1,200, and no verify call reaches the server.
        shop.findViewById<android.view.View>(R.id.llayoutPurchase).performClick()
        StandInApi.awaitMain { ShadowToast.getLatestToast() != null }

        assertEquals("결제에 실패하였습니다. 다시 시도해 주시기 바랍니다.",
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(0, PrefsHelper.getJsonObject(app, "sp_key_in_app_request_data").length())
        assertEquals("1,200", shop.findViewById<TextView>(R.id.tviewMemberStatus).text.toString())
        assertTrue(api.requests.none { it.path.startsWith("/v1/pay/verify") })
    }

    @Test
    fun theTicketTabShowsTheServersNoblessTicketsAsRows() {
        api.answer("GET", "/", """{"status":1}""")
        api.answer("GET", "/v1/pay/kcp_subscribe_info.joa", """{"status":0}""")
        // Two tickets whose cash codes are 401 and 402; nobless_data has status N.
        api.answer("GET", "/v1/pay/nobless_ticket_list.joa", """{"status":1,"data":{"nobless_ticket":[
            {"item_name":"노블레스","item_day":"7","item_cash":"30","item_mana":"3000","item_cash_code":"401","item_mana_code":"301"},
            {"item_name":"노블레스","item_day":"30","item_cash":"100","item_mana":"10000","item_cash_code":"402","item_mana_code":"302"}],
            "nobless_data":{"enddate":"","status":"N"}}}""")
        val shop = openShop(ActivityItemShop.ItemShopType.Ticket)
        val list = shop.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rView)
        StandInApi.awaitMain { (list.adapter?.itemCount ?: 0) == 2 }
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)

        val shown = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.rbtn_text).text.toString() }
        // Each row joins item_name and item_day with a fixed suffix, e.g. 노블레스 and 7 give 노블레스 7일
        // 이용권.
        assertEquals(listOf("노블레스 7일 이용권", "노블레스 30일 이용권"), shown)
        // The first row's item_cash_code, 401, is the code held as chosen after loading.
        assertEquals("401", shop.ticketFragment.ticketItemCode)
    }

    /** The voucher tab with two vouchers (1000 and 5000) from the server, listed. */
    private fun openVouchers(coupons: String): ActivityItemShop {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        PrefsHelper.putString(app, "int_user_cash", "1,200")
        api.answer("GET", "/", """{"status":1}""")
        api.answer("POST", "/v2/pay/kcp/autocharge_cash_member_status", """{"status":0}""")
        // coupons is spliced raw into the data field, so callers pass a JSON array.
        api.answer("GET", "/v1/pay/membership_coupon.joa", """{"status":1,"data":$coupons}""")
        api.answer("GET", "/v1/pay/cash_item_list.joa", """{"status":1,"data":[{"item":[
            {"aos_product_id":"voucher_1000","good_name":"딱지 1000","good_price_normal":"1000","good_cash":"1000"},
            {"aos_product_id":"voucher_5000","good_name":"딱지 5000","good_price_normal":"5000","good_cash":"5000"}]}]}""")
        val shop = openShop(ActivityItemShop.ItemShopType.Voucher)
        val list = shop.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rView)
        StandInApi.awaitMain { (list.adapter?.itemCount ?: 0) == 2 && shop.badgeFragment.inAppPayModel.productDetailsList.isNotEmpty() }
        return shop
    }

    @Test
    fun aCouponWithoutABonusKeepsTheNextCouponsBonus() {
        val shop = openVouchers("""[{"coupon_title":"무료 쿠폰","coupon_type":"free"},{"coupon_title":"10% 쿠폰","coupon_type":"bonus_10"}]""")
        // Three labels: the two coupons plus one more entry ahead of them, so position 2 in the
        // sheet is the 10% coupon.
        StandInApi.awaitMain { shop.badgeFragment.labels.size == 3 }
        shop.badgeFragment.binding.spinner.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val coupons = sheet.findViewById<android.widget.ListView>(R.id.spinnerList)
        // The sheet's ListView needs a layout pass before an item click can reach a row.
        coupons.measure(1080, 1920); coupons.layout(0, 0, 1080, 1920)
        shadowOf(coupons).performItemClick(2)

        assertEquals("10% 쿠폰", shop.badgeFragment.binding.spinner.text.toString())
        // The 10% coupon on the 1000 voucher gives 1000 × 10% = 100.00, shown with two decimals;
        // choosing it after the free coupon must still give this bonus.
        assertEquals("* 추가적립되는 딱지는 100.00 장입니다.", shop.findViewById<TextView>(R.id.bonus_voucher).text.toString())
    }

    @Test
    fun vouchersPricedInYenAreListed() {
        val shop = openVouchers("[]")
        val list = shop.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rView)
        // as a store outside Korea prices them
        shop.badgeFragment.items[0].apply { googleCurrencyCode = "JPY"; googleFormattedPrice = "¥150" }
        shop.badgeFragment.items[1].apply { googleCurrencyCode = "JPY"; googleFormattedPrice = "¥750" }
        // Rebinds the rows so they pick up the changed currency fields.
        list.adapter!!.notifyDataSetChanged()
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)

        val prices = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tviewPrice).text.toString() }
        // With a JPY currency the row shows the store's formatted price unchanged.
        assertEquals(listOf("¥150", "¥750"), prices)
    }
}
