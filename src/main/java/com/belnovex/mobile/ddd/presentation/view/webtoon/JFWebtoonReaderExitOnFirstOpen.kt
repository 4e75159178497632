/*
 * Callback that closes the reader, but only when its isFirstOpen flag is set.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

private class JFWebtoonReaderExitOnFirstOpen(private val jfWebtoonReader: JFWebtoonReader) : () -> Unit {
    override fun invoke() {
        jfWebtoonReader.jvmWebtoonReader.apply {
            if (isFirstOpen) exitReader()
        }
    }
}
