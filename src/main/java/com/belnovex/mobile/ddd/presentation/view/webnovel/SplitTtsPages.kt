/*
 * Splits the content into pages for TTS by passing true to divideContentIntoPages.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import com.belnovex.mobile.ddd.presentation.util.PageSplitter2

suspend fun PageSplitter2.splitTtsPages(): List<CharSequence> = divideContentIntoPages(true)
