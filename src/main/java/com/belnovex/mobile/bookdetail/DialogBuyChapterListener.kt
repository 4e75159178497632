package com.belnovex.mobile.bookdetail

/**
 * Result of DialogBuyChapter: isChanged is true only after the range was confirmed.
 */
interface DialogBuyChapterListener {
    fun getChapterResult(
        isChanged: Boolean,
        requestParam: MutableMap<String, String>,
        denyRentChapterCnt: Int,
        rentChapterCnt: Int,
        cntChapter: Int
    )
}
