package com.belnovex.mobile.ddd.presentation.view.webnovel

/**
 * A no-op item-shop action; invoking it does nothing at all.
 */
object EmptyItemShopAction: () -> Unit {
    override fun invoke() {}
}
