/*
 * When invoked, this callback pushes a fresh mutable copy of the reader's recommended book list
 * into its adapter.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

internal class SetObserveRecommendAction(
    private val reader: JFReader,
) : () -> Unit {
    override fun invoke() {
        reader.jvmReader.readerAdapter.setRecommendBookList(
            reader.jvmReader.recommendBookList.toMutableList())
    }
}
