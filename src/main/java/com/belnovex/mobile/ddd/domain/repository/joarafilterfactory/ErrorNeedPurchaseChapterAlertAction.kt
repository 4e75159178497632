package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

/**
 * 구매 alert 에서 회차 구매를 실행하는 액션
 */
class ErrorNeedPurchaseChapterAlertAction(private val chapter: JFFWebtoonChapter) : suspend () -> Unit {
    /**
     * Runs on the caller's coroutine context, with no dispatcher switch here.
     */
    override suspend operator fun invoke() {
        chapter.buyChapter()
    }
}
