/*
 * Wraps a reader so that invoking this callback sets its jvmReader's marathon flag to true.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

internal class KeyEventMarathonAction(private val reader: JFReader) : () -> Unit {
    override fun invoke() {
        reader.jvmReader.setIsMarathon(true)
    }
}
