/*
 * Holds the shared webtoon reader but defines no behaviour of its own.
 */
package com.belnovex.mobile.ddd.presentation.viewmodel.webtoon

import androidx.lifecycle.ViewModel

class JVMWebtoonReaderTopMenu(
    private val jvmWebtoonReader: JVMWebtoonReader
) : ViewModel() {
}
