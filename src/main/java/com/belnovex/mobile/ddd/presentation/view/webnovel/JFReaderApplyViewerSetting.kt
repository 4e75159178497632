/*
 * Lays out a chapter in the reader once the content area has a measured size. It splits the
 * chapter into display pages off the main thread, then builds a fresh ReaderAdapter and attaches
 * it to the RecyclerView in scroll mode or to the ViewPager otherwise, and restores the saved
 * page. It splits the chapter a second time for speech and replaces the TTS manager. Last, it
 * hides the progress bar and applies the theme, view type and key handling.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.belnovex.mobile.ddd.domain.entity.JEChapter
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderAdapter
import com.belnovex.mobile.ddd.presentation.util.PageSplitter2
import com.belnovex.mobile.ddd.presentation.util.TTSManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun JFReader.applyViewerSetting(
    safeActivity: FragmentActivity,
    jeChapter: JEChapter,
    settings: JEReaderSettings,
    v: View,
) {
    val contentWidth: Int = binding.contentLayout.width
    val contentHeight: Int = binding.contentLayout.height
    // The message lambda of the inline require returns from this function, so an unmeasured layout
    // exits quietly instead of throwing.
    require(contentWidth > 0 && contentHeight > 0) { return }

    val pageSplitter = PageSplitter2(safeActivity, jvmReader.book, jeChapter, settings, contentWidth, contentHeight)
    val pageList: List<CharSequence> = withContext(Dispatchers.Default) {
        pageSplitter.divideContentIntoPages()
    }

    // Each call builds a new adapter, and only the view for the current mode receives it.
    jvmReader.readerAdapter = ReaderAdapter(activity, jvmReader)
    if (settings.viewType == JEReaderSettings.ViewType.Scroll) {
        jvmReader.readerRecyclerView.adapter = jvmReader.readerAdapter
    } else {
        jvmReader.readerViewPager.adapter = jvmReader.readerAdapter
    }

    // A null or empty bookSetting falls through to run and shows the plain pages.
    jeChapter.bookSetting?.takeIf { it.isNotEmpty() }?.also {
        jvmReader.readerAdapter.setPageList(pageSplitter.pagesWithBookSetting(pageList), settings)
    } ?: run {
        jvmReader.readerAdapter.setPageList(pageList, settings)
    }

    //다음 회차가 없을 경우 추천 작품 목록 설정
    if (jeChapter.nextCid == "FALSE")
        jvmReader.readerAdapter.setRecommendBookList(jvmReader.recommendBookList.toList())

    // Both views move to the saved page, with 0 when the LiveData holds nothing; false skips the
    // ViewPager animation.
    jvmReader.readerRecyclerView.scrollToPosition(jvmReader.currentPageLiveData.value ?: 0)
    jvmReader.readerViewPager.setCurrentItem(jvmReader.currentPageLiveData.value ?: 0, false)

    val ttsContentList = withContext(Dispatchers.Default) {
        pageSplitter.divideContentIntoPages(true)
    }

    // The old manager is shut down before the new one takes its place.
    jvmReader.tts?.shutdownTTS()
    jvmReader.tts = TTSManager(safeActivity, jvmReader, ttsContentList)
    if (jvmReader.shouldStartTTS) {
        // Reading the position after 500 ms picks up the restored page, and clearing the flag
        // means one start per request.
        Handler(Looper.getMainLooper()).postDelayed({
            val firstPosition = if (settings.viewType == JEReaderSettings.ViewType.Scroll) {
                (jvmReader.readerRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            } else {
                jvmReader.readerViewPager.currentItem
            }
            jvmReader.tts?.startTTS(firstPosition)
            jvmReader.shouldStartTTS = false
        }, 500)
    }

    //progressbar off
    binding.progressBar.visibility = View.GONE

    setThemeOrBackgroundColor(settings.themeUrl, jvmReader.bgColor.value ?: 0)

    //setting data
    setViewType(settings)

    keyEvent(v, settings)

}
