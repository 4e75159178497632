package app.util

import app.ui.EbookPurchaseSheet

/**
 * Every button choice is ignored. It is used where the sheet only shows a notice.
 */
class NoOpConfirmListener : EbookPurchaseSheet.PurchaseListener {
    override fun onPurchase() { /* 아무 동작 없음 */ }
    override fun onRecharge() { /* 아무 동작 없음 */ }
    override fun onCancel() { /* 아무 동작 없음 */ }
}
