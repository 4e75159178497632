/*
 * Supplies a do-nothing callback that is passed to getReadingPosition.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

internal object SetObserveEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
