/*
 * Requests the cash item list from the server each time it is invoked. It passes the fragment's
 * request parameters and a CashListListener that collects ids and products into fresh, empty
 * containers, so no data is carried over from an earlier call.
 */
package app.itemshop

import app.inapp.CashListListener
import app.inapp.ProductInfo
import app.ui.binding.ItemShopBinding
import com.belnovex.mobile.retrofit.requester.RetrofitPay
import kotlin.jvm.internal.Ref

class ItemListLoader(
    private val owner: ItemShopVoucherFragment,
    private val binding: ItemShopBinding,
) : () -> Unit {
    override operator fun invoke() {
        val builder = ProductListBuilder(owner, binding)
        val pay = owner.viewModelItemShop
        val param = owner.requestParams
        // The list builder runs through PurchaseResultHandler once the cash list response arrives.
        val listener = PurchaseResultHandler(owner, builder)
        val pkgs = RetrofitPay()
        val ids = ArrayList<String>()
        // The first-product holder starts out holding a new ProductInfo rather than null.
        val first = Ref.ObjectRef<ProductInfo>()
        first.element = ProductInfo()
        val items = ArrayList<ProductInfo>()
        pkgs.getCashItemList(param, CashListListener(ids, first, items, listener))
    }
}
