package com.belnovex.mobile.ddd.presentation.view.webnovel

/**
 * A no-op favorite action; invoking it does nothing at all.
 */
object EmptyFavoriteAction: () -> Unit {
    override fun invoke() {}
}
