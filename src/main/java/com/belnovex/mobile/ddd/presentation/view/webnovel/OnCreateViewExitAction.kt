/*
 * Exits the reader when invoked, but only when the reader reports a first open.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

internal class OnCreateViewExitAction(private val reader: JFReader) : () -> Unit {
    override fun invoke() {
        if (reader.jvmReader.isFirstOpen) {
            reader.jvmReader.exitReader()
        }
    }
}
