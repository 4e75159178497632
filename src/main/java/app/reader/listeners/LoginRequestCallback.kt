/*
 * Purchase-sheet listener whose purchase action sends the user to login with a viewer return page
 * for the current book; recharge and cancel do nothing.
 */
package app.reader.listeners

import app.text.EbookBridge
import app.reader.PrefKeys
import app.ui.EbookPurchaseSheet
import com.gallelio.model.MOutReturnPage
import com.gallelio.ui.activity.FolioActivity

class LoginRequestCallback(val activity: FolioActivity) : EbookPurchaseSheet.PurchaseListener {
    override fun onPurchase() {
        // A bookCode that is not numeric falls back to 0, so "12a" gives 0L.
        val bookCodeLong = PrefKeys.bookCode.toLongOrNull() ?: 0L
        EbookBridge.handler?.gotoLogin(
            activity, MOutReturnPage(
                "viewer",
                bookCodeLong,
                PrefKeys.bookType,
                PrefKeys.bookId,
                "",
                false
            )
        )
    }

    override fun onRecharge() {

    }

    override fun onCancel() {

    }
}
