/*
 * Wraps a reader so that invoking this callback calls favorite on its jvmReader.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

internal class KeyEventFavoriteAction(private val reader: JFReader) : () -> Unit {
    override fun invoke() {
        reader.jvmReader.favorite()
    }

}
