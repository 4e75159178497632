/*
 * Splits a chapter into display pages, suspending while the splitter divides its content.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import com.belnovex.mobile.ddd.presentation.util.PageSplitter2

internal suspend fun ttsOsPlayerNextChapterPages(pageSplitter: PageSplitter2): List<CharSequence> =
            pageSplitter.divideContentIntoPages()
