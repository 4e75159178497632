/*
 * Applies a subscription status to the ticket shop. It stores the status, shows the status text in
 * labelFive, sets the adapter's fixed-check and selectable flags, and then calls onStatusUpdated.
 */
package app.itemshop

import android.text.SpannableStringBuilder
import android.view.View
import com.belnovex.mobile.itemShop.TicketItemShopFragment

class StatusTextUpdater(
    private val itemShop: TicketItemShopFragment,
    private val onStatusUpdated: () -> Unit,
) : (String, SpannableStringBuilder) -> Unit {
    override operator fun invoke(status: String, text: SpannableStringBuilder) {
        val host = itemShop
        host.subscriptionStatus = status
        host.setLoadingVisible(true)
        host.binding!!.labelFive.visibility = View.VISIBLE
        host.binding!!.labelFive.text = text
        // A FAILED status only hides the loading view, and the adapter flags keep their previous
        // values.
        if (status == "FAILED") {
            host.setLoadingVisible(false)
        } else {
            val adapter = host.adapter
            val viewModel = host.viewModelItemShop
            // True only when nobless data exists and isNobless is true; null data counts as not
            // nobless.
            adapter.fixedChecked = viewModel.noblessData?.isNobless == true
            if (adapter.fixedChecked) {
                host.binding!!.labelFive.visibility = View.VISIBLE
                // For a nobless member, ING, CANCEL_WAIT and WAIT mark the item checked while
                // other statuses leave it unchecked; selection is locked in every case.
                if (host.subscriptionStatus == "ING" || host.subscriptionStatus == "CANCEL_WAIT") {
                    adapter.fixedCheckedValue = true
                    adapter.selectable = false
                } else if (host.subscriptionStatus == "WAIT") {
                    adapter.fixedCheckedValue = true
                    adapter.selectable = false
                } else {
                    adapter.fixedCheckedValue = false
                    adapter.selectable = false
                }
            } else {
                // Without nobless, HOLD and PAUSE lock selection while any other status leaves it
                // open, and the label is hidden either way.
                if (host.subscriptionStatus == "HOLD" || host.subscriptionStatus == "PAUSE") {
                    adapter.fixedCheckedValue = false
                    adapter.selectable = false
                } else {
                    adapter.fixedCheckedValue = false
                    adapter.selectable = true
                }
                host.binding!!.labelFive.visibility = View.GONE
            }
        }
        onStatusUpdated()
    }
}
