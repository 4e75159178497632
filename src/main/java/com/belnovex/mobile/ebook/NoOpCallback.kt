/*
 * Shared action that does nothing, for places needing a () -> Unit.
 */
package com.belnovex.mobile.ebook

object NoOpCallback: () -> Unit {
    override fun invoke() {
        // No operation
    }
}
