package com.belnovex.mobile.ddd.presentation.view.webnovel

/**
 * A no-op action for wherever a () -> Unit callback is required.
 */
object EmptyAction: () -> Unit {
    override fun invoke() {}
}
