/*
 * Prepares the ticket item shop screen when its text is ready. It requests info through
 * RetrofitItem with a NoblessDateListener, refreshes the user's items only when a valid token
 * exists, then shows the purchase bar and wires its button. The incoming SpannableStringBuilder is
 * never read; all work runs on the captured fragment and its binding.
 */
package app.itemshop

import android.text.SpannableStringBuilder
import android.view.View
import app.auth2.UserManager
import app.inapp.NoblessDateListener
import app.reader.listeners.ViewClickDispatcher
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.BookDetailModuleOutside
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.requester.RetrofitItem

class BindTicketViewAction(
    private val fragment: TicketItemShopFragment
) : (SpannableStringBuilder) -> Unit {

    override fun invoke(text: SpannableStringBuilder) {
        fragment.run {
            RetrofitItem().getInfoJoa(
                RetrofitRequester.getBaseParameter(requireContext()),
                NoblessDateListener(requireContext())
            )

            // 로그인 인증 필요
            if (UserManager.hasValidToken(requireContext())) {
                // Skipped without a valid token, so a logged-out user triggers no item lookup.
                BookDetailModuleOutside().getUserItem(requireContext())
            }
            binding.run {
                includedBar.purchaseLayout.visibility = View.VISIBLE
                // The purchase bar replaces the before-wrap layout, so only one of the two shows
                // after binding.
                layoutWrapBefore.visibility = View.GONE
                // A null context counts as light mode and gets the day tick image.
                val isDarkMode = context?.isDarkMode() == true
                includedBar.tickImage.run {
                    if (isDarkMode) {
                        setImageResource(R.drawable.ddd_card_tick_night)
                    } else {
                        setImageResource(R.drawable.ddd_card_tick)
                    }
                }
                includedBar.purchaseButton.setOnClickListener(
                    ViewClickDispatcher(fragment, 15)
                )
            }
        }
    }
}
