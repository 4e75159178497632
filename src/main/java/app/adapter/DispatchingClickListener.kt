/*
 * Click listener that, like DialogClickListener2, picks an action by type and casts arg1 and arg2
 * to whatever that action expects, so a wrong pairing fails with ClassCastException on click. The
 * actions are unblocking a purchased book, starting a purchase, handing off to alert, search and
 * sort handlers, and starting a coupon purchase. By default the click is forwarded to a book list
 * row's block listener.
 */
package app.adapter

import android.view.View
import app.block.BlockDialogs
import app.model.Book2
import app.itemshop.ItemShopVoucherFragment
import app.itemshop.PurchaseCouponAction
import app.ui.binding.OfflineCategorySettingBinding
import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchase
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ebook.ActivityEbookOffline
import com.belnovex.mobile.ebook.BottomDialogEbookSort
import com.belnovex.mobile.search.adapter.BookListViewAdapter
import kotlin.jvm.internal.Ref.BooleanRef

class DispatchingClickListener(
    val type: Int,
    val arg1: Any?,
    val arg2: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val adapter = arg1 as BuyInfoAdapter
                val book = arg2 as Book2
                // The runnable runs the adapter's bookPartCallback when one is set.
                BlockDialogs.showUnblockBookDialog(
                    adapter.context,
                    book.bookCode,
                    book.subject,
                    Runnable { adapter.bookPartCallback?.invoke() },
                    false
                )
            }
            // Argument order is swapped here: the activity comes from arg2 (arg1 holds its
            // binding, which purchase does not need).
            1 -> (arg2 as ActivityBookDetailPurchase).purchase()
            2 -> BelnovexAlertDialog.onSecondBottomButtonClick(
                arg1 as BooleanRef,
                arg2 as () -> Unit,
                v
            )
            3 -> ActivityEbookOffline.onSearchButtonClick(
                arg1 as ActivityEbookOffline,
                arg2 as OfflineCategorySettingBinding,
                v
            )
            // As the sheet's own download-order row: the fragment gets the label text as its order.
            4 -> {
                val offline = arg1 as ActivityEbookOffline
                // The same label drives the Room ordering and the displayed sort text.
                offline.fragmentEbookOffline.getOrderbyFromRoom("다운로드 순")
                offline.changeTviewSort("다운로드 순")
                (arg2 as BottomDialogEbookSort).dismiss()
            }
            5 -> run {
                val fragment = arg1 as ItemShopVoucherFragment
                val couponCode = arg2 as String
                // The coupon code saved in requestParams, or an empty string when absent, goes to
                // the billing client; the clicked couponCode only reaches PurchaseCouponAction.
                val savedCouponCode: String = fragment.requestParams.get("coupon_code") ?: ""
                val fromPage = fragment.sourceActivity ?: ""
                // Billing setup runs before the product query, and PurchaseCouponAction handles
                // the query result.
                fragment.inAppPayModel.initBillingClient(savedCouponCode, fromPage, false)
                fragment.inAppPayModel.queryProductDetails(
                    fragment.names,
                    false,
                    PurchaseCouponAction(fragment, couponCode)
                )
            }
            else -> (arg1 as BookListViewAdapter.BookListHolder).blockClick.onClick(v)
        }
    }
}
