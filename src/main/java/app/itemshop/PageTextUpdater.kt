/*
 * Puts new bonus text on the voucher page, hides the bonus label when the text is empty and shows
 * it otherwise, then calls onTextChanged.
 */
package app.itemshop

import android.text.SpannableStringBuilder
import android.view.View

class PageTextUpdater(
    private val owner: ItemShopVoucherFragment,
    private val onTextChanged: () -> Unit,
) : (SpannableStringBuilder) -> Unit {
    override operator fun invoke(text: SpannableStringBuilder) {
        val fragment = owner
        fragment.setProgressVisible(true)
        fragment.binding.bonusText.text=text
        if (text.isEmpty()) {
            fragment.binding.bonusText.visibility = View.GONE
        } else {
            fragment.binding.bonusText.visibility = View.VISIBLE
        }
        // Called last, after the text and visibility are set.
        onTextChanged()
    }
}
