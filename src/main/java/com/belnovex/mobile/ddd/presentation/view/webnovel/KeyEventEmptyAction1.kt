/*
 * Supplies a no-argument callback whose invocation does nothing.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

internal object KeyEventEmptyAction1 : () -> Unit {
    override fun invoke() {
    }
}
