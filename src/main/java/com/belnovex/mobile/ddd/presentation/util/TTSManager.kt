/*
 * Reads a list of text pages aloud line by line with Android TextToSpeech in Korean, keeping the
 * reading position in shared page, line and character counters that the playback methods, the
 * utterance listener and the reader adapter all rely on. The constructor lists the installed
 * engines and builds one TextToSpeech for each of two known engine packages. Each engine's init
 * callback adds its Korean voices to ttsVoiceList, attaches the progress listener and calls
 * setCurrentTSS(true) to pick an engine, rate and voice without speaking. startTTS speaks the
 * current line, and onDone in the listener moves to the next line or page. After the last line of
 * the last page it schedules the next chapter, and startTimer adds an optional sleep countdown.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.app.Activity
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.entity.TTSState
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import java.util.Locale

class TTSManager(
    val activity: Activity,
    val jvmReader: JVMReader,
    val pageList: List<CharSequence>
) {

    var currentPage: Int = 0
    var currentPageLineIndex: Int = 0
    /**
     * Number of lines in the page being read, set from split("\n") in startTTS and the
     * page-advance paths; isLastLineReading and the advance checks compare currentPageLineIndex
     * against it.
     */
    private var currentPageLineCount: Int = 0
    /**
     * Character position inside the current line where speech resumes. onRangeStart moves it
     * forward during playback, and every line or page change resets it to 0.
     */
    private var currentCharIndex: Int = 0
    /**
     * Value of currentCharIndex when the current utterance began, so onRangeStart can turn offsets
     * inside the spoken substring back into offsets in the whole line.
     */
    private var currentSpeakOffset: Int = 0
    /**
     * Points at the same object as samsungTTS or googleTTS, or is null; setCurrentTSS chooses
     * which.
     */
    private var currentTTS: TextToSpeech? = null
    private var samsungTTS: TextToSpeech? = null
    private var googleTTS: TextToSpeech? = null
    private var countDownTimer: CountDownTimer? = null

    var ttsVoiceList: List<TTSVoice> = emptyList()
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        set(value) {
            // Rebuilding the name array here keeps it in the same order as ttsVoiceList, so an
            // index picked from the names selects the matching voice.
            field = value
            ttsVoiceNameList = field.map { it.voiceKoreanName }.toTypedArray()
        }
    var ttsVoiceNameList = arrayOf<String>()

    /**
     * Twenty rate labels from 0.2x to 4.0x in steps of 0.2; setTTSSpeed parses the chosen label
     * into a float rate.
     */
    val speedArray = arrayOf("0.2x", "0.4x", "0.6x", "0.8x", "1.0x", "1.2x", "1.4x", "1.6x", "1.8x", "2.0x", "2.2x", "2.4x", "2.6x", "2.8x", "3.0x", "3.2x", "3.4x", "3.6x", "3.8x", "4.0x")

    init {
        // Temporary instance used only to list the installed engines; it is shut down at the end
        // of init.
        val t = TextToSpeech(activity, null)

        // Engines with any other package name are ignored, so on such a device both engine fields
        // stay null.
        t.engines.forEach {
            when (it.name) {
                "com.samsung.SMT" -> {
                    samsungTTS = TextToSpeech(activity, TextToSpeech.OnInitListener { status ->
                        if (status == TextToSpeech.SUCCESS) {
                            // If Korean is missing or unsupported, the engine field is set to
                            // null, so setCurrentTSS can never select that engine.
                            val result = samsungTTS?.setLanguage(Locale.KOREAN)
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                samsungTTS = null
                            } else {
                                samsungTTS?.let { tts ->
                                    val list = ttsVoiceList.toMutableList()
                                    var index = 0
                                    tts.voices.forEach { voice ->
                                        if ((voice.locale.language == "ko" || voice.locale.language == "kor") && voice.name != "ko-KR-default") {
                                            index++
                                            list.add(TTSVoice(voice, "삼성$index"))
                                        }
                                    }
                                    ttsVoiceList = list
                                    setOnUtteranceProgressListener(tts)
                                    setCurrentTSS(true)
                                }
                            }
                        } else {
                            samsungTTS = null
                        }
                    }, it.name)
                }

                "com.google.android.tts" -> {
                    googleTTS = TextToSpeech(activity, TextToSpeech.OnInitListener { status ->
                        if (status == TextToSpeech.SUCCESS) {
                            val result = googleTTS?.setLanguage(Locale.KOREAN)
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                googleTTS = null
                            } else {
                                googleTTS?.let { tts ->
                                    val list = ttsVoiceList.toMutableList()
                                    tts.voices.forEach { voice ->
                                        getVoiceKoreanName(voice.name)?.let {
                                            list += TTSVoice(voice, it)
                                        }
                                    }
                                    // The sort covers every entry in the list, including any
                                    // voices the other engine added earlier, so label order
                                    // decides list order.
                                    if (list.size > 1) {
                                        list.sortBy { it.voiceKoreanName }
                                    }
                                    ttsVoiceList = list
                                    setOnUtteranceProgressListener(tts)
                                    setCurrentTSS(true)
                                }
                            }
                        } else {
                            googleTTS = null
                        }
                    }, it.name)
                }
            }
        }
        t.shutdown()
    }

    private fun getVoiceKoreanName(name: String): String? {
        // Only these four voice names get a label; getVoiceKoreanName returns null for any other
        // voice, so that voice is never offered.
        return when (name) {
            "ko-KR-language" -> "구글 여성1"
            "ko-kr-x-kob-local" -> "구글 여성2"
            "ko-kr-x-koc-local" -> "구글 남성1"
            "ko-kr-x-kod-local" -> "구글 남성2"
            else -> null
        }
    }

    private fun setOnUtteranceProgressListener(tts: TextToSpeech) {
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {

            override fun onStart(utteranceId: String?) {
                // Inside a page, the current page and its neighbours are redrawn on the main
                // thread so the highlighted line follows the speech.
                if (currentPageLineIndex + 1 < currentPageLineCount) {
                    Handler(Looper.getMainLooper()).post {
                        jvmReader.readerAdapter.notifyItemChanged(currentPage - 1)
                        jvmReader.readerAdapter.notifyItemChanged(currentPage)
                        jvmReader.readerAdapter.notifyItemChanged(currentPage + 1)
                    }
                } else {
                    // On a page's last line, the spoken text also covers the next page's first
                    // line, so in scroll mode the list is moved to show the next page and both
                    // pages are redrawn.
                    if (currentPage + 1 < pageList.size) {
                        Handler(Looper.getMainLooper()).post {
                            if (jvmReader.settings?.viewType == JEReaderSettings.ViewType.Scroll) {
                                val layoutManager = jvmReader.readerRecyclerView.layoutManager as LinearLayoutManager
                                if (layoutManager.findFirstVisibleItemPosition() != currentPage) {
                                    layoutManager.scrollToPositionWithOffset(currentPage + 1, 10)
                                }
                            }
                            jvmReader.readerAdapter.notifyItemChanged(currentPage)
                            jvmReader.readerAdapter.notifyItemChanged(currentPage + 1)
                        }
                    }
                }
            }

            override fun onDone(utteranceId: String?) {
                // The next utterance starts at the beginning of its line.
                currentCharIndex = 0
                if (currentPageLineIndex + 1 < currentPageLineCount) {
                    currentPageLineIndex++
                    startTTS()
                } else {
                    if (currentPage + 1 < pageList.size) {
                        currentPage++
                        currentPageLineIndex = 0
                        currentPageLineCount = pageList[currentPage].toString().split("\n").size
                        Handler(Looper.getMainLooper()).post { TTSUtteranceListener.refreshPreviousPage(this@TTSManager) }
                        startNextLine(true)
                    } else {
                        // Finished the last page: speech stops, a notice is shown, and after 2000
                        // ms the reader loads chapter sortno + 1, skipping confirmation while in
                        // the background.
                        if (currentPage + 1 == pageList.size) {
                            stopTTS()
                            Handler(Looper.getMainLooper()).post {
                                BelnovexToast.showToast(activity, "다음화로 이동합니다.")
                            }
                            Handler(Looper.getMainLooper()).postDelayed({
                                jvmReader.getNextBookChapter(
                                    jvmReader.sortno + 1,
                                    skipConfirm = jvmReader.isBackground
                                )
                            }, 2000)
                        }
                    }
                }
            }

            override fun onError(utteranceId: String?) {

            }

            override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
                // start is relative to the substring passed to speak. For example, resuming at
                // offset 10 with a range starting at 5 stores 15 as the position in the full line.
                currentCharIndex = currentSpeakOffset + start
            }
        })
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setTTSVoice(isNotNext: Boolean, voiceKoreanName: String) {
        // Looks for the voice whose label matches, sets it and returns; if the last entry is
        // reached with no match, the first voice is used. An empty list changes nothing.
        ttsVoiceList.forEachIndexed { index, ttsVoice ->
            var name = voiceKoreanName
            // With no saved label, a default is chosen by which engine is current and saved
            // through setTTSVoiceKoreanName.
            if (name.isEmpty()) {
                name = if (currentTTS == samsungTTS) {
                    "삼성1"
                } else if (currentTTS == googleTTS) {
                    "구글 여성1"
                } else {
                    name
                }
                jvmReader.setTTSVoiceKoreanName(name)
            }
            if (ttsVoice.voiceKoreanName == name) {
                currentTTS?.voice = ttsVoice.voice
                if (!isNotNext) startTTS()
                return
            } else if (index == ttsVoiceList.size - 1) {
                currentTTS?.voice = ttsVoiceList.first().voice
                if (!isNotNext) startTTS()
            }
        }
    }

    fun closeTTS() {
        stopTTS()
        currentPage = 0
        currentPageLineIndex = 0
        currentCharIndex = 0
        countDownTimer?.cancel()
        Handler(Looper.getMainLooper()).post {
            jvmReader.readerAdapter.notifyDataSetChanged()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun setCurrentTSS(isNotNext: Boolean = false) {
        // Stops speech before switching engine. isNotNext = true, as used by the engine init
        // callbacks, applies rate and voice without starting to speak.
        stopTTS()
        jvmReader.settings?.let { settings ->
            val voiceKoreanName = settings.ttsSetting.voiceKoreanName
            when {
                // The engine is chosen by a substring of the saved voice label; a non-empty label
                // with neither substring leaves currentTTS null, so later speak calls do nothing.
                voiceKoreanName.contains("구글") -> {
                    currentTTS = googleTTS
                    setTTSSpeed(false)
                    setTTSVoice(isNotNext, voiceKoreanName)
                }

                voiceKoreanName.contains("삼성") -> {
                    currentTTS = samsungTTS
                    setTTSSpeed(false)
                    setTTSVoice(isNotNext, voiceKoreanName)
                }

                // With no saved label, samsungTTS is preferred when it initialised, otherwise
                // googleTTS is used.
                voiceKoreanName.isEmpty() -> {
                    samsungTTS?.let {
                        currentTTS = samsungTTS
                        setTTSSpeed(false)
                        setTTSVoice(isNotNext, voiceKoreanName)
                    } ?: run {
                        currentTTS = googleTTS
                        setTTSSpeed(false)
                        setTTSVoice(isNotNext, voiceKoreanName)
                    }
                }

                else -> {
                    currentTTS = null
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun setTTSSpeed(isNotNext: Boolean = true) {
        jvmReader.settings?.let {
            // Speed is stored like "1.0x"; the trailing "x" is dropped before parsing
            val speechRate = it.ttsSetting.speed.dropLast(1).toFloat()
            currentTTS?.setSpeechRate(speechRate)
            // Restarting speech makes the new rate take effect on the current line right away.
            if (isNotNext) {
                startTTS()
            }
        }
    }

    fun shutdownTTS() {
        stopTTS()
        // currentTTS refers to one of the two engine instances, so that engine is shut down
        // through both references.
        currentTTS?.shutdown()
        samsungTTS?.shutdown()
        googleTTS?.shutdown()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun startNextLine(ignoreCurrent: Boolean = false) {
        currentCharIndex = 0
        if (currentPageLineIndex + 1 < currentPageLineCount) {
            currentPageLineIndex++
            startTTS()
        } else {
            if (currentPage + 1 < pageList.size) {
                currentPage++
                if (ignoreCurrent) {
                    currentPageLineIndex = 0
                } else {
                    currentPageLineIndex = 0
                    currentPageLineCount = pageList[currentPage].toString().split("\n").size
                    startNextLine(true)
                    return
                }
                startTTS()
            } else {
                if (currentPage + 1 == pageList.size) {
                    stopTTS()
                    Handler(Looper.getMainLooper()).post {
                        BelnovexToast.showToast(activity, "다음화로 이동합니다.")
                    }
                    Handler(Looper.getMainLooper()).postDelayed({
                        jvmReader.getNextBookChapter(
                            jvmReader.sortno + 1,
                            skipConfirm = jvmReader.isBackground
                        )
                    }, 2000)
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun startPreviousLine() {
        currentCharIndex = 0
        // Empty lines are skipped by recursing backwards.
        if (currentPageLineIndex - 1 >= 0) {
            currentPageLineIndex--

            val pageLines = pageList[currentPage].toString().split("\n")
            if (pageLines[currentPageLineIndex].isEmpty()) {
                if (currentPageLineIndex - 1 >= 0) {
                    startPreviousLine()
                } else {
                    if (currentPage > 0) {
                        currentPage--
                        currentPageLineIndex = pageList[currentPage].toString().split("\n").size
                        startPreviousLine()
                    }
                }
            }
            startTTS()
        } else {
            if (currentPage > 0) {
                currentPage--
                currentPageLineIndex = pageList[currentPage].toString().split("\n").size
                startPreviousLine()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun startTTS(index: Int? = null) {
        stopTTS()

        // A given index jumps to that page, clamped to the last page, while a negative index does
        // nothing. Only the page and the character offset change; the line index is kept.
        index?.let {
            if (index < 0) return
            currentCharIndex = 0
            if (index >= pageList.size) {
                currentPage = pageList.size - 1
            } else {
                currentPage = index
            }
        }

        if (currentPage < 0) return

        var currentPageList = pageList[currentPage].toString().split("\n")
        var nextPageList: List<String> = listOf()
        if (currentPage < pageList.size - 1) {
            nextPageList = pageList[currentPage + 1].toString().split("\n")
        }

        currentPageLineCount = currentPageList.size

        // Empty lines are skipped, except the final line of the final page, so skipping cannot run
        // past the end.
        if (currentPage != pageList.size - 1 || currentPageLineIndex != currentPageList.size - 1) {
            if (currentPageList[currentPageLineIndex].isEmpty()) {
                startNextLine(true)
                return
            }
        }

        if (currentPage > 0 && currentPageLineIndex == 0) {
            val beforePageList = pageList[currentPage - 1].toString().split("\n")
            // A page whose previous page ends mid-sentence is read from that previous page's last line
            if (beforePageList.last().isNotEmpty()) {
                currentPage--
                currentPageList = beforePageList
                if (currentPage < pageList.size - 1) {
                    nextPageList = pageList[currentPage + 1].toString().split("\n")
                }
                currentPageLineCount = currentPageList.size
                if (currentPageList.size - 1 >= 0) {
                    currentPageLineIndex = currentPageList.size - 1
                }
            }
        }

        // The last line of a page is joined with the first line of the next page
        val currentPageLine =
            if (currentPageLineIndex == currentPageLineCount - 1 && nextPageList.isNotEmpty()) {
                currentPageList[currentPageLineIndex] + nextPageList[0]
            } else {
                currentPageList[currentPageLineIndex]
            }
        // Utterance ids take the form page_line, such as "2_5".
        val id = "${currentPage}_$currentPageLineIndex"
        currentSpeakOffset = currentCharIndex
        // Starting from currentCharIndex resumes mid-line after a pause or a rate or voice change.
        // QUEUE_FLUSH drops any queued speech.
        val text = currentPageLine.substring(currentCharIndex)

        currentTTS?.speak(text, TextToSpeech.QUEUE_FLUSH, null, id)
        jvmReader.ttsState.value = TTSState.START
    }

    fun startTimer(
        hours: Int,
        minutes: Int,
        onTick: (String) -> Unit = {},
        onFinish: () -> Unit = {}
    ) {
        // For example, 1 hour and 30 minutes gives 5,400,000 ms. Any earlier timer is cancelled,
        // so only one countdown runs at a time.
        val millis = (hours * 60 * 60 * 1000) + (minutes * 60 * 1000).toLong()
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(millis, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Splits the remaining time into hours, minutes and seconds. For example,
                // 3,725,000 ms becomes "01:02:05".
                val h = (millisUntilFinished / 3600000).toInt()
                val m = (millisUntilFinished / 60000 % 60).toInt()
                val s = (millisUntilFinished / 1000 % 60).toInt()
                val value = String.format("%02d:%02d:%02d", h, m, s)
                onTick.invoke(value)
            }

            override fun onFinish() {
                onFinish.invoke()
                // A zero-length timer calls onFinish but does not change ttsState.
                if (millis != 0L) {
                    jvmReader.ttsState.value = TTSState.CLOSED
                }
            }
        }.start()
    }

    fun stopTTS() {
        currentTTS?.stop()
    }

    fun isLastLineReading(): Boolean {
        // True when reading the final line of the current page, whose spoken text may include the
        // next page's first line.
        return currentPageLineIndex == currentPageLineCount - 1
    }
}

/**
 * The utterance listener's posted step, in the static form the merged runnable calls: redraws the
 * page just finished once reading has moved on to the next one.
 */
object TTSUtteranceListener {
    /**
     * Runs on the main thread because onDone posts it there; it reads currentPage when the post
     * runs, after the page has already been advanced.
     */
    fun refreshPreviousPage(tts: TTSManager) {
        tts.jvmReader.readerAdapter.notifyItemChanged(tts.currentPage - 1)
    }
}
