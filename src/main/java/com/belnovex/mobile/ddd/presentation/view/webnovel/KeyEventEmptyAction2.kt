/*
 * Supplies a second no-argument callback that has no effect when invoked.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

internal object KeyEventEmptyAction2 : () -> Unit {
    override fun invoke() {
    }
}
