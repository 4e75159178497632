/*
 * Lays out a chapter for the reader while text-to-speech (TTS) carries on into the next chapter,
 * as an extension on JFReader that works through its shared jvmReader state. Page splitting runs
 * on a background dispatcher, and the result feeds a new ReaderAdapter. That adapter is attached
 * to the scroll list or the pager, depending on the view type. A second split produces TTS pages
 * for a new TTSManager, which replaces the old one and resumes speaking if TTS was playing.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import com.belnovex.mobile.ddd.domain.entity.JEChapter
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.entity.TTSState
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderAdapter
import com.belnovex.mobile.ddd.presentation.util.PageSplitter2
import com.belnovex.mobile.ddd.presentation.util.TTSManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun JFReader.ttsNextChapterBody(safeActivity: FragmentActivity, jeChapter: JEChapter) {
    // 텍스트 페이지 분할
    val width = binding!!.contentLayout.width
    val height = binding!!.contentLayout.height
    // An unmeasured layout has zero size and cannot be paginated, so the function leaves the
    // current adapter and TTS untouched.
    if (width <= 0 || height <= 0) return
    val ttsPageSplit = PageSplitter2(safeActivity, jvmReader!!.book, jeChapter, jvmReader!!.settings!!, width, height)
    // 텍스트 페이지 그룹 설정하기
    val textPageGroup = withContext(Dispatchers.Default) {
        // Splitting is CPU work, so it runs off the main thread; views are only touched after
        // withContext returns.
        ttsPageSplit.splitPages()
    }
    // Each call builds a new adapter, dropping the previous chapter's pages.
    jvmReader!!.readerAdapter = ReaderAdapter(activity, jvmReader!!)

    // 리사이클러뷰 적용
    if (jvmReader!!.settings!!.viewType == JEReaderSettings.ViewType.Scroll) {
        jvmReader!!.readerRecyclerView.adapter = jvmReader!!.readerAdapter
    } else {
        jvmReader!!.readerViewPager.adapter = jvmReader!!.readerAdapter
    }

    if (jeChapter.bookSetting.isNullOrEmpty()) {
        jvmReader!!.readerAdapter.setPageList(textPageGroup, jvmReader!!.settings!!)
    } else {
        jvmReader!!.readerAdapter.setPageList(
            ttsPageSplit.pagesWithBookSetting(textPageGroup), jvmReader!!.settings!!
        )
    }

    // 다음회 추천작품 뷰 추가
    if (jeChapter.nextCid == "FALSE") {
        // Only when nextCid is the literal "FALSE" does the page list get recommendations;
        // toMutableList hands the adapter its own copy.
        jvmReader!!.readerAdapter.setRecommendBookList(jvmReader!!.recommendBookList.toMutableList())
    }

    // TTS직독직청용 텍스트 페이지 분할
    val ttsPageResult = withContext(Dispatchers.Default) {
        ttsPageSplit.splitTtsPages()
    }
    // The old manager is shut down first so two engines never speak at once.
    jvmReader!!.tts?.shutdownTTS()
    jvmReader!!.tts = TTSManager(safeActivity, jvmReader!!, ttsPageResult)
    // 다음 회 TTS 진행 중인경우 TTS 실행
    if (jvmReader!!.ttsState.value == TTSState.START) {
        // Speech restarts after a 2000 ms delay, but the background-playing flag below is set at
        // once.
        Handler(Looper.getMainLooper()).postDelayed({
            jvmReader!!.tts?.startTTS()
        }, 2000)
        jvmReader!!.isTTSBackgroundPlaying = true
    }
}
