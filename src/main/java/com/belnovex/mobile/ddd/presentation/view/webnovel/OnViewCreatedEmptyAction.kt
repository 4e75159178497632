/*
 * Supplies a no-argument callback whose invocation does nothing at all.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

internal object OnViewCreatedEmptyAction : () -> Unit {
        override fun invoke() {

        }
    }
