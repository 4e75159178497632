/*
 * Callback that does nothing when invoked, serving as an empty action.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

private object JFWebtoonReaderKeyEventEmpty : () -> Unit {
    override fun invoke() {

    }
}
