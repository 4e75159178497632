/*
 * Handles the result of a subscription purchase as a Boolean callback: it hides the progress
 * dialog, resets and reloads the shop fragment, then shows the purchase confirmation bar on
 * success or removes the subscription on failure.
 */
package app.itemshop

import android.text.SpannableStringBuilder
import android.view.View
import app.reader.listeners.ClickHandler
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import app.util.StringHelpers

class SubscriptionResultCallback(
    val itemShop: TicketItemShopFragment
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        BelnovexProgressDialog.hideDialog()

        // The reset and reload run on both outcomes, before the success branch changes the bar.
        itemShop.resetSubscriptionView()
        itemShop.requestData()

        if (success) {
            // binding is force-unwrapped, so the fragment's view must still exist when this
            // callback runs.
            with(itemShop.binding!!.includedBar) {
                purchaseLayout.visibility = View.VISIBLE
                itemShop.binding!!.layoutWrapBefore.visibility = View.GONE
                // A null context counts as light mode.
                val isDarkMode = itemShop.context?.isDarkMode() == true
                tickImage.setImageResource(if (isDarkMode) R.drawable.ddd_card_tick_night else R.drawable.ddd_card_tick)
                itemText.visibility = View.VISIBLE
                val text = "노블레스 정기구독 1개월"
                itemText.text = SpannableStringBuilder(text).apply {
                    // Colors the product name, leaving out the period suffix
                    StringHelpers.colorFirstMatch(this, text.replace("1개월", ""), "#4386dc")
                }
                commentText.text = """
            정기 구독 결제가 완료되었습니다.
            자동 갱신되는 구독 서비스입니다.
            예시북스의 노블레스, 노블X프리 작품을
            즐겁게 감상해주세요!
            """.trimIndent()
                purchaseButton.setOnClickListener(ClickHandler(itemShop, 13))
            }
        } else {
            // On failure the confirmation bar is never shown.
            itemShop.removeSubscription()
        }
    }
}
