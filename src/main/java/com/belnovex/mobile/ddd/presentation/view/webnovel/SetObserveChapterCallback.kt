/*
 * Reacts to a newly delivered chapter by hiding both reader views behind a progress spinner. It
 * then reapplies the viewer settings and restarts the reader's delayed background work. The
 * spinner takes the saved text colour and falls back to gray when none is stored. A companion
 * helper starts text-to-speech from whichever item is currently shown, chosen by the view type.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.prefs.PrefsHelper
import com.belnovex.mobile.ddd.domain.entity.JEChapter
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.entity.TTSState

internal class SetObserveChapterCallback(
    private val reader: JFReader,
    private val view: View,
) : (JEChapter) -> Unit {
    override fun invoke(chapterContent: JEChapter) {
        reader.jvmReader.readerRecyclerView.isVisible = false
        reader.jvmReader.readerViewPager.isVisible = false
        reader.activity?.let {
            val color = PrefsHelper.getIntOrNull(
                it, "reader_setting_text_color"
            ) ?: Color.GRAY
            reader.binding.progressBar.indeterminateTintList = ColorStateList.valueOf(color)
        }
        reader.binding.progressBar.isVisible = true
        if (reader.jvmReader.isToolbarHidden) {
            reader.jvmReader.animateToolbar()
        }
        reader.jvmReader.pauseAutoScroll()

        reader.jvmReader.getReadingPosition(SetObserveEmptyAction)
        reader.setViewerSetting(view)

        // Recommended books are requested only when nextCid equals the literal string FALSE.
        if (chapterContent.nextCid.equals("FALSE")) {
            reader.jvmReader.getRecommendBookList(SetObserveRecommendAction(reader))
        }

        // Removing before posting leaves one pending bestIndexRunnable, which fires 30000 ms after
        // the latest chapter arrives.
        reader.handler.removeCallbacks(reader.bestIndexRunnable)
        reader.handler.postDelayed(reader.bestIndexRunnable, 30000)

        // Only while TTS is in the START state, ObserverRunnable with argument 0 is posted to the
        // main looper after 2000 ms.
        if (reader.jvmReader.ttsState.value == TTSState.START) {
            Handler(Looper.getMainLooper()).postDelayed(ObserverRunnable(reader, 0), 2000)
        }
    }

    companion object {
        @JvmStatic
        fun startTtsFromReader(reader: JFReader) {
            // Scroll mode uses the first visible RecyclerView position, and every other view type
            // uses the pager's current item.
            if (reader.jvmReader.settings?.viewType == JEReaderSettings.ViewType.Scroll) {
                val rlp = reader.jvmReader.readerRecyclerView.layoutManager as LinearLayoutManager
                reader.jvmReader.tts?.startTTS(rlp.findFirstVisibleItemPosition())
            } else {
                reader.jvmReader.tts?.startTTS(reader.jvmReader.readerViewPager.getCurrentItem())
            }
        }
    }
}
