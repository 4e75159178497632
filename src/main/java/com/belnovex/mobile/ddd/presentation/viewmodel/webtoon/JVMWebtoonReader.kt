/*
 * Loads webtoon chapters and keeps the reader's state for a screen. getBookChapter fetches a
 * chapter through the use case and publishes it to two LiveData streams; the previous and next
 * navigation methods feed it an idx taken from the current result. Reader settings live both in
 * the settings field and in settingsLiveData, and the auto-scroll and view-type methods update
 * both before persisting through saveReaderSettings. initSettings is what first copies the stored
 * settings into the LiveData fields.
 */
package com.belnovex.mobile.ddd.presentation.viewmodel.webtoon

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.auth2.UserManager
import app.prefs.PrefsHelper
import com.belnovex.mobile.ddd.application.usecase.ReadingPositionUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.application.usecase.WebtoonChapterUseCase
import com.belnovex.mobile.ddd.application.usecase.WebtoonReaderSettingsUseCase
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonViewer
import com.belnovex.mobile.ddd.infrastructure.database.entity.ReadingPosition
import com.belnovex.mobile.ddd.presentation.adapter.webtoon.WebtoonReaderPageAdapter
import com.belnovex.mobile.ddd.presentation.adapter.webtoon.WebtoonReaderScrollAdapter
import com.belnovex.mobile.ddd.presentation.util.AutoScroller
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ddd.presentation.util.ZoomableRecyclerView
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderGuideView
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderSetting
import com.belnovex.mobile.ddd.presentation.viewmodel.BelnovexViewModel
import kotlinx.coroutines.launch

/**
 * Takes the activity and the cid and idx pair for the opening chapter. The idx is overwritten
 * after each successful load, so it always names the chapter last shown.
 */
class JVMWebtoonReader(
    var activity: Activity,
    var cid: String,
    var idx: String,
    private val webtoonChapterUseCase: WebtoonChapterUseCase,
    private val webtoonReaderSettingsUseCase: WebtoonReaderSettingsUseCase,
    private val readingPositionUseCase: ReadingPositionUseCase
) : BelnovexViewModel() {
    /** 웹툰 회차 데이터 (회차 이전, 현재, 회차 다음) */
    val jeWebtoonViewerLiveData = MutableLiveData<JEWebtoonViewer>()
    /** 툴바 웹툰 회차 데이터 (회차 이전, 현재, 회차 다음) */
    val toolbarJeWebtoonViewerLiveData = MutableLiveData<JEWebtoonViewer>()
    /** 뷰어 설정 데이터 */
    val settingsLiveData = MutableLiveData<JEWebtoonReaderSettings>()
    /** 자동스크롤 버튼 표시 여부 */
    val autoScrollVisibilityLiveData = MutableLiveData<Boolean>()
    /** 마라톤감상 여부 */
    val isMarathonLiveData = MutableLiveData<Boolean>()

    /**
     * Late-initialised overrides from the base view model, so they must be assigned before
     * anything reads them.
     */
    override lateinit var topMenu: BelnovexView<out ViewBinding>
    override lateinit var bottomMenu : BelnovexView<out ViewBinding>

    /**
     * Compared with UserManager.hasValidToken in both error callbacks to tell whether the login
     * state changed since the last check.
     */
    var isLogin: Boolean = false

    var readerSettings: WebtoonReaderSetting = WebtoonReaderSetting()

    // 첫 회차 로드 전 여부
    var isFirstOpen: Boolean = true

    // 페이지별 Bitmap 보관 (회차 전환 시 초기화)
    var scrollAdapterBitmapList: MutableMap< Int?, Bitmap?> = mutableMapOf()
    /**
     * Both maps are keyed by nullable page index and replaced, not cleared, when a new chapter
     * arrives.
     */
    var pageAdapterBitmapList: MutableMap< Int?, Bitmap?> = mutableMapOf()

    /**
     * Read once from the settings use case when the view model is built; null here leaves every
     * settings method below as a no-op.
     */
    var settings: JEWebtoonReaderSettings? = webtoonReaderSettingsUseCase.getReaderSettings()
    // 스크롤 뷰 어댑터
    lateinit var recyclerViewAdapter: WebtoonReaderScrollAdapter
    // 페이저 뷰 어댑터
    lateinit var viewPagerAdapter: WebtoonReaderPageAdapter
    /**
     * Late-initialised and not assigned anywhere here, so the screen must set them before use.
     */
    lateinit var readerRecyclerView: ZoomableRecyclerView
    lateinit var readerViewPager: ViewPager2


    /**
     * The defaults reuse the stored cid and idx, so a bare call reloads the current chapter. The
     * optional failureAction is passed on to the use case's failure callback.
     */
    fun getBookChapter(cid: String = this.cid, idx: String = this.idx, failureAction: () -> Unit = {}) {
        viewModelScope.launch {
            BelnovexProgressDialog.showDialog(activity)
            // The marathon flag is sent with the request and treated as false until
            // isMarathonLiveData has a value.
            webtoonChapterUseCase.getBookChapter(cid, idx, isMarathonLiveData.value ?:false, executionInfo = UseCaseExecutionInfo(
                errorClearAction = {
                    if(isLogin != UserManager.hasValidToken(activity)) {
                        isLogin = UserManager.hasValidToken(activity)
                    } else {
                        // If the login state is unchanged, this repeats the same request with the
                        // same arguments and callback. If it changed, only isLogin is updated and
                        // no retry runs.
                        getBookChapter(cid, idx, failureAction)
                    }
                },
                failureAction = {
                    if(isLogin != UserManager.hasValidToken(activity)) {
                        isLogin = UserManager.hasValidToken(activity)
                    }
                    failureAction()
                }
            )).collect {
                // Runs for each emission, so the dialog shown above is hidden once the first
                // chapter arrives.
                BelnovexProgressDialog.hideDialog()
                isFirstOpen = false
                // Falls back to the requested idx. For example, a request for "12" whose result
                // has no currentView idx stores "12".
                this@JVMWebtoonReader.idx = it.currentView?.idx?:idx
                // 스크롤 형식 회차는 스크롤 보기로 표시
                if (it.rowType == JEWebtoonViewer.RowType.Scroll) {
                    // Both copies are set because settings and the LiveData value can be different
                    // objects after a copy() elsewhere.
                    settingsLiveData.value?.viewTypeIndex = 0
                    settings?.viewTypeIndex = 0
                }

                // 회차 전환 시 컷 Bitmap 보관 목록 초기화
                scrollAdapterBitmapList = mutableMapOf()
                // A new map is assigned rather than the old one being cleared, so anything still
                // holding the old map keeps its bitmaps.
                pageAdapterBitmapList = mutableMapOf()
                // The same object goes to both streams, so the toolbar and the reader body see the
                // same chapter.
                jeWebtoonViewerLiveData.value = it
                toolbarJeWebtoonViewerLiveData.value = it
            }
        }
    }

    /**
     * Uses nextView from the last loaded chapter. A null or empty idx shows the last-episode toast
     * instead.
     */
    fun getNextBookChapter() {
        val nextIdx = jeWebtoonViewerLiveData.value?.nextView?.idx
        // With marathon mode on, the chapter loads at once. Otherwise it loads only from the
        // dialog's second button, and the first button does nothing.
        if (!nextIdx.isNullOrEmpty()) {
            // 마라톤감상 : 확인 없이 바로 이동
            if(isMarathonLiveData.value == true) { getBookChapter(idx = nextIdx) }
            // 마라톤 감상 미설정시 노출
            else { BelnovexAlertDialog.showDialog( context = activity, message = "다음 편으로 이동하시겠습니까?", firstBtnAction = {}, secondBtnAction = {
                    getBookChapter(idx = nextIdx)
                })
            }
        } else {
            BelnovexToast.showToast(activity, "마지막편입니다.")
        }
    }

    /**
     * Mirrors getNextBookChapter but uses prevView and shows the first-episode toast.
     */
    fun getPrevBookChapter() {
        val prevIdx = jeWebtoonViewerLiveData.value?.prevView?.idx
        if (!prevIdx.isNullOrEmpty()) {
            // 마라톤감상 : 확인 없이 바로 이동
            if(isMarathonLiveData.value == true) { getBookChapter(idx = prevIdx) }
            // 마라톤 감상 미설정시 노출
            else { BelnovexAlertDialog.showDialog( context = activity, message = "이전 편으로 이동하시겠습니까?", firstBtnAction = {}, secondBtnAction = {
                    getBookChapter(idx = prevIdx) }) }
        } else {
            BelnovexToast.showToast(activity, "첫편입니다.")
        }
    }

    /** 저장된 읽던 위치를 불러와 currentPageLiveData에 반영 (없으면 0) */
    fun getReadingPosition() = viewModelScope.launch {
        // The position is keyed by idx, cid and the stored member id; a missing record becomes
        // page 0.
        currentPageLiveData.value = readingPositionUseCase.getReadingPosition(idx,cid, PrefsHelper.getString(activity,"str_user_member_id")) ?: 0
    }

    /**
     * 읽던 위치 저장
     * @param currentPagePosition 읽은 페이지 인덱스
     */
    fun saveReadingPosition(currentPagePosition: Int) = viewModelScope.launch {
        // Saves the same idx and cid values, in the same order, that getReadingPosition uses to
        // look the position up.
        readingPositionUseCase.saveReadingPosition(
            ReadingPosition(
                cid = idx,
                bookCode = cid,
                currentPagePosition = currentPagePosition,
                memberId = PrefsHelper.getString(activity, "str_user_member_id")
            )
        )
    }

    /**
     * Must run after construction for the LiveData fields to hold anything. It puts the same
     * settings object into settingsLiveData, then copies the auto-scroll state, speed and
     * visibility into the base view model's fields.
     */
    fun initSettings() {
        settings?.run {
            settingsLiveData.value = this
            autoScrollStateLiveData.value = autoScrollState
            this@JVMWebtoonReader.autoScrollSpeed = autoScrollSpeed
            autoScrollVisibilityLiveData.value = isAutoScrollVisible
        }
    }

    /**
     * False while no chapter is loaded, because the null row type never equals PAGELEFT.
     */
    val isRowTypePageLeft: Boolean get() {
        return jeWebtoonViewerLiveData.value?.rowType == JEWebtoonViewer.RowType.PAGELEFT
    }

    /**
     * Two-page mode needs both landscape orientation and the landscape two-page setting; a missing
     * setting counts as off.
     */
    val isTwoPage: Boolean get() {
        return activity?.resources?.getConfiguration()?.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                settingsLiveData.value?.isLandscapeTwoPage ?: false
    }

    /**
     * Adds the isTwoPageWithFirstPage setting to the isTwoPage conditions; any missing value makes
     * it false.
     */
    val isTwoPageWithFirstPage: Boolean get() {
        return activity?.resources?.getConfiguration()?.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                settingsLiveData.value?.isLandscapeTwoPage ?:false &&
                settingsLiveData.value?.isTwoPageWithFirstPage ?:false
    }

    /**
     * For example, landscape with two-page on and with-first-page off gives true; turning
     * with-first-page on gives false.
     */
    val isTwoPageWithoutFirstPage: Boolean get() {
        return isTwoPage && !isTwoPageWithFirstPage
    }

    // region================== 자동스크롤 ===========================================================
    override fun startAutoScroll() {
        // Auto-scroll starts only in the scroll view type; in any other view type the call does
        // nothing.
        if(settings?.viewType == JEWebtoonReaderSettings.ViewType.SCROLL) {
            settings?.let {
                autoScrollStateLiveData.value = AutoScrollState.START
                // The index mapping used here and below is START to 2, PAUSE to 1 and STOP to 0.
                settings = it.copy(autoScrollStateIndex = 2)
                settingsLiveData.value?.autoScrollStateIndex = 2
                saveReaderSettings()
            }
        }
    }

    override fun pauseAutoScroll() {
        if(settings?.viewType == JEWebtoonReaderSettings.ViewType.SCROLL) {
            // Pausing only applies from the START state, so a stopped or already paused scroll
            // stays as it is.
            if(settings?.autoScrollState == AutoScrollState.START) {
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
     * Unlike start and pause, stopping does not check the view type. It needs only non-null
     * settings.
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
     * Late-initialised with no assignment shown here, so the screen must set both before any
     * access.
     */
    lateinit var autoScroller: AutoScroller
    lateinit var guideView: WebtoonReaderGuideView

    // endregion ===================================================================================

    fun saveReaderSettings() {
        // Persists the settings field, not the LiveData value, so callers update settings first.
        settings?.run { webtoonReaderSettingsUseCase.saveReaderSettings(this) }
    }

    /**
     * Flips viewTypeIndex between 0 and 1, where any value other than 0 becomes 0. The result is
     * published, stored in settings and saved.
     */
    fun setViewType() {
        settingsLiveData.value?.let {
            val temp = it.copy(
                viewTypeIndex = if(it.viewTypeIndex == 0) 1 else 0
            )
            settingsLiveData.value = temp
            settings = temp
            saveReaderSettings()
        }
    }

    /** 뷰어 종료 */
    fun exitReader() {
        // Sets the base view model's exit flag before finish(), so it is already set when the
        // activity finishes.
        isExitingNormally = true
        activity?.finish()
    }
}
