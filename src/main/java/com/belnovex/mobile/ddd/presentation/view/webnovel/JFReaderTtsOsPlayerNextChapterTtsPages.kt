/*
 * Produces the page list used for speech by calling divideContentIntoPages with true.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import com.belnovex.mobile.ddd.presentation.util.PageSplitter2

internal suspend fun ttsOsPlayerNextChapterTtsPages(pageSplitter: PageSplitter2): List<CharSequence> =
            pageSplitter.divideContentIntoPages(true)
