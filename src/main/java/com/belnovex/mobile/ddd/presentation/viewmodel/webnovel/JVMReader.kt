/*
 * Backs the web novel reader screen: it loads chapters through ChapterUseCase, tracks the open
 * chapter's cid and sortno, and publishes chapter, toolbar, settings, comment-count and TTS state
 * through LiveData for the views to observe. Reader settings are read once from
 * ReaderSettingsUseCase into settings, changed by copy-and-save helpers that also update
 * settingsLiveData, and written back through saveReaderSettings after each such change. Navigation
 * reads the neighbouring cid from the current chapter and goes through getBookChapter, which then
 * replaces cid, sortno and the chapter LiveData. Bookmarks, favorites, reading positions,
 * recommendations and auto-scroll state are handled by coroutines launched in viewModelScope, some
 * wrapped in a progress dialog.
 */
package com.belnovex.mobile.ddd.presentation.viewmodel.webnovel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.analytics.AnalyticsLogger
import app.auth2.UserManager
import app.prefs.PrefsHelper
import com.belnovex.mobile.ddd.application.usecase.ChapterUseCase
import com.belnovex.mobile.ddd.application.usecase.ReaderSettingsUseCase
import com.belnovex.mobile.ddd.application.usecase.ReadingPositionUseCase
import com.belnovex.mobile.ddd.application.usecase.ToolbarUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.domain.entity.JEBestBook
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.domain.entity.JEChapter
import com.belnovex.mobile.ddd.domain.entity.JECommentList
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.entity.TTSState
import com.belnovex.mobile.ddd.infrastructure.database.entity.ReadingPosition
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderAdapter
import com.belnovex.mobile.ddd.presentation.util.AutoScroller
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ddd.presentation.util.NestedScrollRecyclerView
import com.belnovex.mobile.ddd.presentation.util.TTSManager
import com.belnovex.mobile.ddd.presentation.util.TTSOsPlayerManager
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderGuideView
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderLeftMenu
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderSettings
import com.belnovex.mobile.ddd.presentation.viewmodel.BelnovexViewModel
import com.belnovex.mobile.hybrid.bridge.model.output.MOutReturnPage
import kotlinx.coroutines.launch

/**
 * The activity is used for dialogs, toasts, preferences and finishing the screen; cid and sortno
 * are vars because each successful chapter load overwrites them with the values the server
 * returned.
 */
class JVMReader(
    var activity: Activity,
    var book: JEBook,
    var cid: String,
    var sortno: Int,
    private val chapterUsecase: ChapterUseCase,
    private val toolbarUseCase: ToolbarUseCase,
    private val readerSettingsUseCase: ReaderSettingsUseCase,
    private val readingPositionUseCase: ReadingPositionUseCase
) : BelnovexViewModel() {

    /**
     * Holds the chapter being read; favorite changes mutate its value in place, so its observers
     * are not notified of them.
     */
    val jeChapterLiveData = MutableLiveData<JEChapter>()
    /**
     * Separate from jeChapterLiveData so toolbar changes can post a fresh copy and notify only
     * toolbar observers.
     */
    val toolbarJeChapterLiveData = MutableLiveData<JEChapter>()
    val settingsLiveData = MutableLiveData<JEReaderSettings>()
    val marathonLiveData = MutableLiveData<Boolean>(false)
    /**
     * Kept as a String because the chapter's cntComment is converted with toString() on each load.
     */
    var commentsCnt = MutableLiveData<String>("0")
    val jeCommentList = MutableLiveData<JECommentList>()
    override lateinit var topMenu: BelnovexView<out ViewBinding>
    override lateinit var bottomMenu: BelnovexView<out ViewBinding>
    val uiModeState = MutableLiveData<JEReaderSettings.UiMode>()
    val textColor = MutableLiveData<Int>()
    val bgColor = MutableLiveData<Int>()
    lateinit var leftMenu: ReaderLeftMenu
    lateinit var guideView: ReaderGuideView
    var isTTSBackgroundPlaying = false
    val ttsState = MutableLiveData<TTSState>(TTSState.CLOSED)
    lateinit var readerViewPager: ViewPager2
    lateinit var readerRecyclerView: NestedScrollRecyclerView
    var tts: TTSManager? = null
    var ttsOsPlayerManager: TTSOsPlayerManager? = null
    /**
     * Loaded once at construction and treated as the source of truth: each setter builds a copy,
     * assigns it here, and persists it; a null result turns every settings helper into a no-op.
     */
    var settings: JEReaderSettings? = readerSettingsUseCase.getReaderSettings()
    val ttsVoiceKoreanName = MutableLiveData<String>()
    val ttsScrollY = MutableLiveData<Float>()
    var shouldStartTTS = false
    /**
     * Snapshot taken by setTTSSettings and consumed by restoreSettingsBeforeTTS; null means no TTS
     * settings override is active.
     */
    var settingsBeforeTTS: JEReaderSettings? = null
    lateinit var readerAdapter: ReaderAdapter
    /**
     * Becomes false after the first chapter load that emits a result.
     */
    var isFirstOpen = true
    var isTTSFirstStart = true
    // Runs after the next chapter has loaded during TTS playback; replaced at runtime with the current player's action.
    var ttsOsPlayerNextChapterLambda: () -> Unit = {}
    /**
     * Empty until getRecommendBookList emits.
     */
    var recommendBookList: List<JEBestBook> = listOf()
    var readerSettings = ReaderSettings()
    var isRecommendBookListOpen = false
    var isBackground = false
    lateinit var autoScroller: AutoScroller
    /**
     * Cleared on every successful chapter emission.
     */
    var isBookChapterFetching = false
    /**
     * Compared with UserManager.hasValidToken in the chapter error handlers to detect that the
     * login state changed since the last check.
     */
    var isLogin = false

    /**
     * Marks the current chapter as bookmarked; the dialog is hidden on each emission, but nothing
     * else changes if the toolbar chapter is still null.
     */
    fun bookmark() = viewModelScope.launch {
        BelnovexProgressDialog.showDialog(activity)
        toolbarUseCase.bookmark(book.bookCode, cid, UseCaseExecutionInfo())
            .collect {
                BelnovexProgressDialog.hideDialog()
                val value = toolbarJeChapterLiveData.value?.copy(isFavorite = true)
                value?.let {
                    // The bookmark position becomes the chapter currently open.
                    book.bookmarkSortno = sortno
                    jeChapterLiveData.value?.isFavorite = true
                    toolbarJeChapterLiveData.value = it
                    BelnovexToast.showToast(activity, "책갈피로 등록되었습니다.")
                }
            }
    }

    /**
     * The emitted Boolean is the new favorite state of this book.
     */
    fun favorite() = viewModelScope.launch {
        BelnovexProgressDialog.showDialog(activity)
        toolbarUseCase.favorite(book.bookCode, UseCaseExecutionInfo()).collect {
            BelnovexProgressDialog.hideDialog()
            val value = toolbarJeChapterLiveData.value?.copy(isFavorite = it)
            value?.let {
                // Registering a favorite also registers a bookmark.
                if (it.isFavorite) {
                    // The launched bookmark() later overwrites this value with the current sortno
                    // once its own request emits.
                    book.bookmarkSortno = 1
                    BelnovexToast.showToast(activity, "선호작품에 등록되었습니다.")
                    bookmark()
                } else {
                    book.bookmarkSortno = 0 // Bookmark unregistered
                    BelnovexToast.showToast(activity, "선호작품에서 해제되었습니다.")
                }
                // In-place write on the chapter, then a new copy posted to the toolbar, so only
                // toolbar observers are notified.
                jeChapterLiveData.value?.isFavorite = it.isFavorite
                toolbarJeChapterLiveData.value = it
            }
        }
    }

    /**
     * Defaults come from the current fields at call time, so a bare call reloads the open chapter
     * with the stored marathon setting; a false default is used when settings is null.
     */
    fun getBookChapter(
        cid: String = this.cid,
        sortno: Int = this.sortno,
        executeTTSNextChapter: Boolean = false,
        isMarathon: Boolean = settings?.isMarathon ?: false,
        showOptAlert: Boolean = true,
        onSuccess: (() -> Unit)? = null,
        failureAction: () -> Unit = {}
    ) {
        viewModelScope.launch {
            BelnovexProgressDialog.showDialog(activity)
            // The use case's flow emits the loaded chapter; errors are routed through the
            // execution info callbacks below instead of the collect block.
            chapterUsecase.getBookChapter(
                cid,
                sortno,
                book,
                isMarathon,
                showOptAlert,
                executionInfo = UseCaseExecutionInfo(
                    errorClearAction = {
                        // If the login state changed, only update isLogin; otherwise request the chapter again.
                        if (isLogin != UserManager.hasValidToken(activity)) {
                            isLogin = UserManager.hasValidToken(activity)
                        } else {
                            // The retry reuses the same request values, so it repeats until the
                            // error clears with the login state unchanged or a failure is
                            // reported.
                            getBookChapter(
                                cid,
                                sortno,
                                isMarathon = isMarathon,
                                showOptAlert = showOptAlert,
                                onSuccess = onSuccess,
                                failureAction = failureAction
                            )
                        }
                    },
                    failureAction = {
                        // On failure, isLogin should also be checked.
                        if (isLogin != UserManager.hasValidToken(activity)) {
                            isLogin = UserManager.hasValidToken(activity)
                        }
                        failureAction()
                    },
                    returnPage = getReturnPage()
                )
            ).collect {
                BelnovexProgressDialog.hideDialog()
                isFirstOpen = false
                isBookChapterFetching = false
                // The qualifier is needed because the parameters cid and sortno shadow the fields.
                this@JVMReader.cid = it.cid
                this@JVMReader.sortno = it.sortno
                // Updated before the chapter LiveData so observers of the chapter already see the
                // new comment count.
                commentsCnt.value = it.cntComment.toString()
                jeChapterLiveData.value = it
                toolbarJeChapterLiveData.value = it
                book.updateChapterPaidValue(sortno)
                // After updating the cid, run the logic for playing the next episode during auto-play.
                if (executeTTSNextChapter) {
                    ttsOsPlayerNextChapterLambda()
                }
                onSuccess?.invoke()
            }
        }
    }

    /**
     * Does nothing when no chapter is loaded or nextCid is null; the passed sortno only seeds the
     * request, since the loaded chapter replaces it.
     */
    fun getNextBookChapter(
        sortno: Int = this.sortno,
        isBottomBtn: Boolean = false,
        skipConfirm: Boolean = false,
        executeTTSNextChapter: Boolean = false
    ) {
        val nextCid = jeChapterLiveData.value?.nextCid
        nextCid?.let {
            // "FALSE" is the value this code treats as the end marker: no later episode exists.
            if (nextCid == "FALSE") {
                BelnovexToast.showToast(activity, "마지막편입니다.")
            } else {
                val isContinue = settings?.isContinue == true
                val isMarathon = settings?.isMarathon == true

                // A confirmation is asked only when continuous reading, marathon mode and
                // skipConfirm are all off; for example, with isContinue true the next chapter
                // loads immediately.
                if (!isContinue && !isMarathon && !skipConfirm) {
                    BelnovexAlertDialog.showDialog(
                        activity,
                        viewModel = this,
                        message = "다음 편으로 이동하시겠습니까?",
                        firstBtnAction = {},
                        secondBtnAction = {
                            getBookChapter(nextCid, sortno)
                            if (isBottomBtn) {
                                // Logged only when navigation started from the bottom bar button,
                                // and only after the user confirms.
                                AnalyticsLogger.INSTANCE.logButtonClick(activity, "joa-viewerBottom-right")
                            }
                        }
                    )
                } else {
                    getBookChapter(nextCid, sortno, executeTTSNextChapter)
                    if (isBottomBtn) {
                        AnalyticsLogger.INSTANCE.logButtonClick(activity, "joa-viewerBottom-right")
                    }
                }
            }
        }
    }

    /**
     * Mirrors getNextBookChapter for the previous episode, except that it has no skipConfirm or
     * TTS follow-up option.
     */
    fun getPrevBookChapter(sortno: Int = this.sortno, isBottomBtn: Boolean = false) {
        val prevCid = jeChapterLiveData.value?.prevCid
        prevCid?.let {
            // "FALSE" here marks that no earlier episode exists.
            if (prevCid == "FALSE") {
                BelnovexToast.showToast(activity, "첫편입니다.")
            } else {
                val isContinue = settings?.isContinue == true
                val isMarathon = settings?.isMarathon == true

                if (!isContinue && !isMarathon) {
                    BelnovexAlertDialog.showDialog(
                        activity,
                        viewModel = this,
                        message = "이전 편으로 이동하시겠습니까?",
                        firstBtnAction = {},
                        secondBtnAction = {
                            getBookChapter(prevCid, sortno)
                            if (isBottomBtn) {
                                AnalyticsLogger.INSTANCE.logButtonClick(activity, "joa-viewerBottom-left")
                            }
                        }
                    )
                } else {
                    getBookChapter(prevCid, sortno)
                    if (isBottomBtn) {
                        AnalyticsLogger.INSTANCE.logButtonClick(activity, "joa-viewerBottom-left")
                    }
                }
            }
        }
    }

    /**
     * Exits the reader normally and finishes the activity.
     */
    fun exitReader() {
        isExitingNormally = true   // normal exit
        activity.finish()
    }

    /**
     * Fetches recommendations for the current book's category; the callback runs after each
     * emission, once the list is stored.
     */
    fun getRecommendBookList(callback: () -> Unit = {}) = viewModelScope.launch {
        chapterUsecase.getRecommendBookList(book.category, UseCaseExecutionInfo())
            .collect {
                recommendBookList = it
                callback()
            }
    }

    /**
     * Runs onSuccess after each emission; no progress dialog is shown and no state in this model
     * is changed.
     */
    fun unblockBook(bookCode: String, onSuccess: () -> Unit = {}) = viewModelScope.launch {
        chapterUsecase.unblockBook(bookCode, UseCaseExecutionInfo())
            .collect {
                onSuccess()
            }
    }

    /**
     * Toggles the favorite state of another book by code; unlike favorite(), it leaves this book
     * and the toolbar LiveData untouched and hands the new state to the callback.
     */
    fun recommendBookFavorite(bookCode: String, callback: (Boolean) -> Unit) = viewModelScope.launch {
        BelnovexProgressDialog.showDialog(activity)
        toolbarUseCase.favorite(bookCode, UseCaseExecutionInfo()).collect {
            BelnovexProgressDialog.hideDialog()
            callback(it)
        }
    }

    fun sendBestIndex() = viewModelScope.launch {
        // An empty string is sent when no chapter is loaded or it has no bestIndexId; the empty
        // collect is what makes the request run.
        chapterUsecase.sendBestIndex(book.bookCode, jeChapterLiveData.value?.bestIndexId ?: "", UseCaseExecutionInfo())
            .collect{}
    }

    /**
     * bookCode must be numeric, because toLong() throws NumberFormatException otherwise.
     */
    fun getReturnPage(pageName: String = "", result: Boolean? = null) =
        MOutReturnPage("viewer", book.bookCode.toLong(), cid, sortno, pageName, result)

    /**
     * Pushes the stored settings into every observed field at once; call it after the views
     * subscribe, since nothing is published while settings is null.
     */
    fun initSettings() {
        settings?.let {
            settingsLiveData.value = it
            autoScrollStateLiveData.value = it.autoScrollState
            autoScrollSpeed = it.autoScrollSpeed
            textColor.value = it.textColor
            bgColor.value = it.bgColor
            uiModeState.value = it.uiMode
            ttsVoiceKoreanName.value = it.ttsSetting.voiceKoreanName
            marathonLiveData.value = it.isMarathon
        }
    }

    fun saveReaderSettings() {
        settings?.let {
            readerSettingsUseCase.saveReaderSettings(it)
        }
    }

    /**
     * Forces a TTS-friendly layout: view type index 0, continuous reading on, volume-button paging
     * off, marathon off. Calling it again before restoreSettingsBeforeTTS replaces the snapshot
     * with the already forced values.
     */
    fun setTTSSettings() {
        settings?.let {
            settingsBeforeTTS = it.copy()
            val ttsSettings = it.copy(viewTypeIndex = 0, isContinue = true, isVolumnBtn = false, isMarathon = false)
            settingsBeforeTTS?.let { beforeTTSSettings ->
                if (beforeTTSSettings.viewType != JEReaderSettings.ViewType.Scroll) {
                    settingsLiveData.value = ttsSettings
                    marathonLiveData.value = false
                } else {
                    settingsLiveData.value?.isMarathon = false
                    settingsLiveData.value?.isVolumnBtn = false
                    settingsLiveData.value?.isContinue = true
                    settingsLiveData.value?.viewTypeIndex = 0
                    marathonLiveData.value = false
                }

                // The forced values are persisted, so they survive a restart until
                // restoreSettingsBeforeTTS runs.
                settings = ttsSettings
                saveReaderSettings()
            }
        }
    }

    /**
     * Undoes setTTSSettings with the same split between posting and in-place editing, chosen by
     * the snapshot's view type; without a snapshot it does nothing.
     */
    fun restoreSettingsBeforeTTS() {
        settingsBeforeTTS?.let {
            if (it.viewType != JEReaderSettings.ViewType.Scroll) {
                settingsLiveData.value = it
                marathonLiveData.value = it.isMarathon
            } else {
                settingsLiveData.value?.isMarathon = it.isMarathon
                settingsLiveData.value?.isVolumnBtn = it.isVolumnBtn
                settingsLiveData.value?.isContinue = it.isContinue
                settingsLiveData.value?.viewTypeIndex = it.viewTypeIndex
                marathonLiveData.value = it.isMarathon
            }

            settings = it
            saveReaderSettings()
            // Clearing the snapshot makes a second restore call a no-op.
            settingsBeforeTTS = null
            shouldStartTTS = false
        }
    }

    /**
     * Writes the voice name to three places: the name LiveData, a new settings copy, and the
     * settings LiveData value in place, then persists.
     */
    fun setTTSVoiceKoreanName(name: String) {
        settings?.let {
            ttsVoiceKoreanName.value = name
            settings = it.copy(ttsSetting = it.ttsSetting.copy(voiceKoreanName = name))
            settingsLiveData.value?.ttsSetting?.voiceKoreanName = name
            saveReaderSettings()
        }
    }

    /**
     * Same pattern as the voice setter: marathonLiveData notifies observers, while
     * settingsLiveData is only edited in place.
     */
    fun setIsMarathon(isMarathon: Boolean) {
        settings?.let {
            marathonLiveData.value = isMarathon
            settings = it.copy(isMarathon = isMarathon)
            settingsLiveData.value?.isMarathon = isMarathon
            saveReaderSettings()
        }
    }

    /**
     * Reads the saved page for the current cid, book and stored member id; with no saved record
     * the page falls back to 0, and the callback runs only after currentPageLiveData is set.
     */
    fun getReadingPosition(callback: () -> Unit = {}) = viewModelScope.launch {
        val position = readingPositionUseCase.getReadingPosition(
            cid,
            book.bookCode,
            memberId = PrefsHelper.getString(activity, "str_user_member_id")
        )

        currentPageLiveData.value = position ?: 0
        callback()
    }

    /**
     * beforeContinueReadingCid lets a caller save the page under a chapter other than the one now
     * open; without it the current cid is used.
     */
    fun saveReadingPosition(beforeContinueReadingCid: String? = null, currentPagePosition: Int) = viewModelScope.launch {
        val readingPosition = ReadingPosition(
            cid = beforeContinueReadingCid ?: cid,
            bookCode = book.bookCode,
            currentPagePosition = currentPagePosition,
            memberId = PrefsHelper.getString(activity, "str_user_member_id")
        )

        readingPositionUseCase.saveReadingPosition(readingPosition)
    }

    /**
     * Auto-scroll only starts in the scroll view type; otherwise nothing changes. The index
     * written alongside each state is 2 for START, 1 for PAUSE and 0 for STOP.
     */
    override fun startAutoScroll() {
        var isScrollView = false
        settings?.let {
            isScrollView = it.viewType == JEReaderSettings.ViewType.Scroll
        }

        if (isScrollView) {
            settings?.let {
                autoScrollStateLiveData.value = AutoScrollState.START
                settings = it.copy(autoScrollStateIndex = 2)
                settingsLiveData.value?.autoScrollStateIndex = 2
                saveReaderSettings()
            }
        }
    }

    /**
     * Unlike start and pause, stopping applies in any view type.
     */
    override fun stopAutoScroll() {
        settings?.let {
            autoScrollStateLiveData.value = AutoScrollState.STOP
            settings = it.copy(autoScrollStateIndex = 0)
            settingsLiveData.value?.autoScrollStateIndex = 0
            saveReaderSettings()
        }
    }

    /**
     * Pauses only from START in the scroll view; for example, from STOP or PAUSE the state and
     * stored index stay as they are.
     */
    override fun pauseAutoScroll() {
        var isScrollView = false
        settings?.let {
            isScrollView = it.viewType == JEReaderSettings.ViewType.Scroll
        }

        if (isScrollView) {
            val autoScrollState = settings?.autoScrollState == AutoScrollState.START
            if (autoScrollState) {
                settings?.let {
                    autoScrollStateLiveData.value = AutoScrollState.PAUSE
                    settings = it.copy(autoScrollStateIndex = 1)
                    settingsLiveData.value?.autoScrollStateIndex = 1
                    saveReaderSettings()
                }
            }
        }
    }

    /**
     * Posts a new settings object so observers rebuild for the chosen layout, then persists it;
     * the auto-scroll state is left unchanged.
     */
    fun setViewType(viewTypeIndex: Int) {
        settings?.let {
            val newSettings = it.copy(viewTypeIndex = viewTypeIndex)
            settingsLiveData.value = newSettings
            settings = newSettings
            saveReaderSettings()
        }
    }
}
