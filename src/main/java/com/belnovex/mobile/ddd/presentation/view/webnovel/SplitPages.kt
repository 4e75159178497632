/*
 * Splits the content into pages by calling divideContentIntoPages with no argument.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import com.belnovex.mobile.ddd.presentation.util.PageSplitter2

suspend fun PageSplitter2.splitPages(): List<CharSequence> = divideContentIntoPages()
