/*
 * Callback that posts true to the reader's isMarathonLiveData each time it is invoked.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

private class JFWebtoonReaderMarathonAction(private val jfWebtoonReader: JFWebtoonReader) : () -> Unit {
    override fun invoke() {
        jfWebtoonReader.jvmWebtoonReader.isMarathonLiveData.value = true
    }
}
