/*
 * A callable action that empties the count input of the coupon support binding.
 */
package app.itemshop

import app.ui.binding.CouponSupportBinding

class ClearInputAction(private val binding: CouponSupportBinding) : () -> Unit {
    override fun invoke() {
        binding.countInput.text.clear()
    }
}
