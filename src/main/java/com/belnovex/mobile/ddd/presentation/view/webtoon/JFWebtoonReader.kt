/*
 * Shows a comic episode either as a vertically scrolling list or as a pager that turns
 * left-to-right or right-to-left, and maps taps, flings, swipes and keys onto page moves, chapter
 * changes and toolbar toggles. onCreateView builds the binding and takes an activity-scoped
 * JVMWebtoonReader. onViewCreated hands that view model the list, pager, adapters and auto
 * scroller, asks for the chapter and starts observing. Each new viewer value hides both views and
 * re-subscribes to settings, and setViewType installs the listeners for the chosen layout. All
 * navigation ends in nextPage/prevPage or scrollNextPage/scrollPrevPage, which move within the
 * episode or, at an edge recorded in the shared isAtStart/isAtEnd/isFirstPage/isLastPage flags,
 * request the neighbouring chapter.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.auth2.UserManager
import com.github.chrisbanes.photoview.PhotoView
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonViewer
import com.belnovex.mobile.ddd.presentation.adapter.webtoon.WebtoonReaderPageAdapter
import com.belnovex.mobile.ddd.presentation.adapter.webtoon.WebtoonReaderScrollAdapter
import com.belnovex.mobile.ddd.presentation.util.AutoScroller
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.util.ZoomableRecyclerView
import com.belnovex.mobile.ddd.presentation.view.BelnovexFragment
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReader
import app.ui.binding.ViewerPageBinding
import kotlinx.coroutines.launch
import app.prefs.PrefsHelper

/**
 * The fields below carry edge and drag state from the listeners installed by setViewType to the
 * navigation methods, while the current page, settings and toolbar state are read from
 * jvmWebtoonReader.
 */
class JFWebtoonReader : BelnovexFragment()  {

    /**
     * Assigned in onCreateView from the activity's ViewModelProvider, so every fragment that asks
     * that provider for JVMWebtoonReader gets this same instance; touching it before onCreateView
     * throws UninitializedPropertyAccessException.
     */
    lateinit var jvmWebtoonReader : JVMWebtoonReader
    /**
     * Holds the x coordinate of the last finger lift on the pager, written by
     * onViewPagerTouchHorizontal, rather than a distance; onPageScrolled only checks that it is
     * above zero, so after a lift at x = 0 the edge chapter jump does not fire.
     */
    private var viewPagerScrollDistance = 0f
    /**
     * True until the user first touches the pager after setViewType resets it; while true,
     * onPageScrolled ignores edge drags, so pager movement during set-up cannot trigger a chapter
     * change.
     */
    private var isViewpagerFirstOpen = true

    private var isScrolling = false // 스크롤 중 여부를 추적하는 변수
    /**
     * isAtStart and isAtEnd are set by setViewType for one-item lists and for page 0, and
     * refreshed by the scroll listener's onScrolled; scrollPrevPage, scrollNextPage and the swipe
     * handler read them to choose between scrolling and switching chapter.
     */
    private var isAtStart = false // 스크롤이 처음 부분에 도달했는지 여부를 추적하는 변수
    private var isAtEnd = false // 스크롤이 끝 부분에 도달했는지 여부를 추적하는 변수
    /**
     * Fractions of the view size that mark the tap zones: with a 1080-pixel width, x <= 270 is the
     * left zone and x >= 810 the right, and touchTypeVertical applies the same 0.25 cut to height.
     * Taps between the cuts only call animateToolbar.
     */
    private val topTouchArea = 0.25
    private val bottomTouchArea = 1 - 0.25
    private val leftTouchArea = 0.25
    private val rightTouchArea = 1 - 0.25

    /**
     * Pager edge flags, written only by viewPagerCallback.onPageSelected; they are the default
     * arguments of nextPage and prevPage, so a move from the last or first page becomes a chapter
     * request.
     */
    private var isLastPage = false
    private var isFirstPage = false
    /**
     * Main-thread handler that onPause uses to pause auto scroll 400 ms after the toolbar call.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Remembered so setViewType can detach the previous scroll listener before adding a new one;
     * without it, each switch to scroll mode would stack another listener on the list.
     */
    private var recyclerScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Set from the pager's scroll state: dragging is true only while a finger drags, scrolling
     * only while the pager settles, and both clear on idle. onPageScrolled uses them to tell a
     * drag that cannot move the pager from a real page turn.
     */
    private var isViewPagerDragging = false
    private var isViewPagerScrolling = false

    /**
     * Turns a drag past the pager's first or last page into a chapter change and reports the
     * selected page to currentPageLiveData. setViewType unregisters and re-registers it with
     * isFirst reset, so only one copy is attached.
     */
    private val viewPagerCallback = object : ViewPager2.OnPageChangeCallback() {
        // Skips the first onPageSelected after each registration, so the page flags and
        // currentPageLiveData are left alone for that call.
        var isFirst = true
        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE ->{
                    isViewPagerScrolling = false
                    isViewPagerDragging = false
                }
                // A drag that starts while the toolbar is showing calls animateToolbar, the
                // toolbar toggle that the Space and Enter keys also use.
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    if(!jvmWebtoonReader.isToolbarHidden){
                        jvmWebtoonReader.animateToolbar()
                    }
                    isViewPagerDragging = true
                }
                // Settling means the pager is moving to a target page, so isViewPagerScrolling
                // blocks the edge check in onPageScrolled until the pager is idle again.
                ViewPager2.SCROLL_STATE_SETTLING -> {
                    // 스크롤이 진행 중입니다.
                    isViewPagerScrolling = true
                    isViewPagerDragging = false
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Edge check: after the first pager touch, an offset of exactly 0 while a drag is
            // under way, not settling, with a recorded lift point above zero means the drag cannot
            // move the pager. Example: on the last page this calls nextPage() with isLastPage
            // true, which calls getNextBookChapter. With a one-item pager both flags are true and
            // prevPage wins.
            if(!isViewpagerFirstOpen) {
                if (positionOffset == 0.0f) {
                    if (!isViewPagerScrolling && isViewPagerDragging && viewPagerScrollDistance > 0f) {
                        if (isFirstPage) {
                            prevPage()
                        } else if (isLastPage) {
                            nextPage()
                        }
                    }
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if(!isFirst) {
                // Both flags are recomputed from currentItem: with 10 items, item 0 sets
                // isFirstPage and item 9 sets isLastPage.
                isFirstPage =  jvmWebtoonReader.readerViewPager.currentItem == 0
                isLastPage = (jvmWebtoonReader.readerViewPager.currentItem == jvmWebtoonReader.viewPagerAdapter.itemCount - 1)

                // In two-page mode the stored page is the item index times two, so item 3 reports
                // page 6; otherwise the item index is the page.
                jvmWebtoonReader.currentPageLiveData.value = if(jvmWebtoonReader.isTwoPage) {
                    jvmWebtoonReader.readerViewPager.currentItem * 2
                } else {
                    jvmWebtoonReader.readerViewPager.currentItem
                }
            }
            isFirst = false
        }
    }

    /**
     * Called on every settings emission; each call makes the view focusable in touch mode, focuses
     * it and replaces its key listener, so handleKeyEvent always receives the latest settings.
     */
    fun keyEvent( view : View,  settings: JEWebtoonReaderSettings) {
        view.isFocusableInTouchMode = true  // 뷰가 터치 모드에서 포커스를 받을 수 있도록 설정합니다.
        view.requestFocus()  // 뷰에 포커스를 줍니다.

        view.setOnKeyListener { v, keyCode, event -> handleKeyEvent(this@JFWebtoonReader, settings, v, keyCode, event) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The menus are rebuilt only when the stored int equals 2; a null context yields null and
        // skips the rebuild.
        val currentMode = context?.let { PrefsHelper.getInt(it, "reader_setting_ui_mode") }
        if(currentMode == 2) {
            resetToolbar()
        }
    }

    /**
     * Tap handler for the right half in two-page mode. The cut is half the width passed in, and
     * setGestureDetector passes half the pager width, so a 1080-pixel pager cuts at 270. With the
     * toolbar hidden, a tap at or right of the cut goes to the next page, or to the previous one
     * when reversed; with the toolbar shown, or left of the cut, the tap only calls
     * animateToolbar.
     */
    private fun rightTouchTypeHorizontal(isReverse : Boolean = false, e: MotionEvent, width: Int) {
        val rightTouch = width * 0.5
        if( e.x >=  rightTouch && isReverse){
            if (jvmWebtoonReader.isToolbarHidden) prevPage()
            else jvmWebtoonReader.animateToolbar()
        } else if(e.x >=  rightTouch && !isReverse){
            if (jvmWebtoonReader.isToolbarHidden) nextPage()
            else jvmWebtoonReader.animateToolbar()
        } else{
            jvmWebtoonReader.animateToolbar()
        }
    }
    /**
     * Mirror for the left half: with the toolbar hidden, a tap at or left of the cut moves back,
     * or forward when reversed; every other tap calls animateToolbar.
     */
    private fun leftTouchTypeHorizontal(isReverse : Boolean = false, e: MotionEvent, width: Int) {
        val leftTouch = width * 0.5
        if(e.x <=  leftTouch && !isReverse){
            if (jvmWebtoonReader.isToolbarHidden) prevPage()
            else jvmWebtoonReader.animateToolbar()
        } else if(e.x <=  leftTouch && isReverse){
            if (jvmWebtoonReader.isToolbarHidden) nextPage()
            else jvmWebtoonReader.animateToolbar()
        } else{
            jvmWebtoonReader.animateToolbar()
        }
    }
    /**
     * Three-zone horizontal tap, where reversal swaps which edge goes back. Example with width
     * 1080 and the toolbar hidden: x = 100 calls prevPage normally and nextPage when reversed, x =
     * 900 does the opposite, and x = 500 only calls animateToolbar, as does any edge tap while the
     * toolbar shows.
     */
    private fun touchTypeHorizontal(isReverse : Boolean = false , e: MotionEvent, width: Int) {
        val leftTouch = width * leftTouchArea
        val rightTouch = width * rightTouchArea
        if((e.x <=  leftTouch && !isReverse) || (e.x >=  rightTouch && isReverse)){
            if (jvmWebtoonReader.isToolbarHidden) prevPage()
            else jvmWebtoonReader.animateToolbar()
        } else if((e.x >=  rightTouch && !isReverse) || (e.x <=  leftTouch && isReverse)){
            if (jvmWebtoonReader.isToolbarHidden) nextPage()
            else jvmWebtoonReader.animateToolbar()
        } else{
            jvmWebtoonReader.animateToolbar()
        }
    }

    /**
     * Same scheme on the y axis without reversal: with height 2000 and the toolbar hidden, y <=
     * 500 moves back, y >= 1500 moves forward and the middle calls animateToolbar.
     */
    private fun touchTypeVertical(e: MotionEvent, height: Int) {
        val topTouch = height * topTouchArea
        val bottomTouch = height * bottomTouchArea
        if (e.y <= topTouch) {
            if (jvmWebtoonReader.isToolbarHidden) prevPage()
            else jvmWebtoonReader.animateToolbar()
        } else if (e.y >= bottomTouch) {
            if (jvmWebtoonReader.isToolbarHidden) nextPage()
            else jvmWebtoonReader.animateToolbar()
        } else jvmWebtoonReader.animateToolbar()
    }

    /**
     * Key-driven step for scroll mode. At the bottom it asks for the next chapter directly;
     * otherwise it scrolls down by 80% of the content height, 1600 pixels for a 2000-pixel layout,
     * smoothly only when isTouchAnimation is true, so a null settings scrolls instantly. The
     * scroll is posted to the list's message queue rather than run inline.
     */
    private fun scrollNextPage() {
        if (isAtEnd) {
            // 현재 처리할 작업이 끝 부분에 도달했을 때 실행할 코드
            nextPage(true)
        } else {
            jvmWebtoonReader.readerRecyclerView.post {
                if (jvmWebtoonReader.settings?.isTouchAnimation == true) {
                    jvmWebtoonReader.readerRecyclerView.smoothScrollBy(
                        0,
                        (binding.contentLayout.height * 0.8).toInt()
                    )
                } else {
                    jvmWebtoonReader.readerRecyclerView.scrollBy(
                        0,
                        (binding.contentLayout.height * 0.8).toInt()
                    )
                }
            }
        }
    }

    /**
     * Upward mirror of scrollNextPage: at the top it requests the previous chapter, otherwise it
     * scrolls back by the same 80% of content height, -1600 for a 2000-pixel layout.
     */
    private fun scrollPrevPage() {
        if (isAtStart) {
            // 현재 처리할 작업이 시작 부분에 도달했을 때 실행할 코드
            prevPage(true)
        } else {
            jvmWebtoonReader.readerRecyclerView.post {
                if (jvmWebtoonReader.settings?.isTouchAnimation == true) {
                    jvmWebtoonReader.readerRecyclerView.smoothScrollBy(
                        0,
                        -(binding.contentLayout.height * 0.8).toInt()
                    )
                } else {
                    jvmWebtoonReader.readerRecyclerView.scrollBy(
                        0,
                        -(binding.contentLayout.height * 0.8).toInt()
                    )
                }
            }
        }
    }

    /**
     * With isLast true, whether by default from isLastPage or passed in by scroll-mode callers, it
     * requests the next chapter; otherwise it moves the pager one item forward, animated only when
     * settings exist and isTouchAnimation is set.
     */
    private fun nextPage(isLast : Boolean = isLastPage) {
        if(isLast) {
            jvmWebtoonReader.getNextBookChapter()
        } else {
            val currentItem = jvmWebtoonReader.readerViewPager.currentItem + 1

            val settings = jvmWebtoonReader.settings
            if(settings != null && settings.isTouchAnimation) {
                jvmWebtoonReader.readerViewPager.setCurrentItem(currentItem)
            } else {
                jvmWebtoonReader.readerViewPager.setCurrentItem(currentItem, false)
            }
        }
    }

    /**
     * Mirror of nextPage: isFirst true requests the previous chapter, otherwise the pager moves
     * one item back under the same animation rule.
     */
    private fun prevPage(isFirst : Boolean = isFirstPage) {
        if(isFirst){
            jvmWebtoonReader.getPrevBookChapter()
        } else {

            val currentItem = jvmWebtoonReader.readerViewPager.currentItem - 1
            val settings = jvmWebtoonReader.settings
            if(settings != null && settings.isTouchAnimation) {
                jvmWebtoonReader.readerViewPager.setCurrentItem(currentItem)
            } else {
                jvmWebtoonReader.readerViewPager.setCurrentItem(currentItem, false)
            }
        }
    }

    /**
     * On every new viewer value the screen is reset before layout: both reading views hide, the
     * progress bar shows, auto scroll pauses and a hidden toolbar gets animateToolbar.
     * setViewerSetting then re-subscribes to settings for the new viewer.
     */
    private fun setObserve(view: View){
        jvmWebtoonReader.jeWebtoonViewerLiveData.observe(viewLifecycleOwner) {
            jvmWebtoonReader.readerRecyclerView.visibility  = View.GONE
            jvmWebtoonReader.readerViewPager.visibility  = View.GONE
            binding.progress.visibility = View.VISIBLE

            jvmWebtoonReader.pauseAutoScroll()

            if(jvmWebtoonReader.isToolbarHidden) {
                jvmWebtoonReader.animateToolbar()
            }

            val currentPos = jvmWebtoonReader.getReadingPosition()
            setViewerSetting(view)
        }
    }

    /**
     * Each call first removes every settingsLiveData observer tied to viewLifecycleOwner, so
     * repeated viewer emissions leave a single settings observer. beforeViewType starts as null on
     * each call, so the first settings value after each new viewer always rebuilds the layout;
     * later values rebuild only when viewType differs, while keyEvent is rebound every time. The
     * work runs in a coroutine on the activity's lifecycle scope.
     */
    private fun setViewerSetting( view : View) {
        var beforeViewType : JEWebtoonReaderSettings.ViewType? = null
        jvmWebtoonReader.settingsLiveData.removeObservers(viewLifecycleOwner)
        jvmWebtoonReader.settingsLiveData.observe(viewLifecycleOwner) { settings ->
            activity?.lifecycleScope?.launch {
                keyEvent(view, settings)
                // 보기 방식이 바뀌었을 때만 화면 구성을 다시 적용합니다.
                if (beforeViewType != settings.viewType) {
                    beforeViewType = settings.viewType
                    // Installs the adapters with the episode's images, hides the progress bar,
                    // then sets the view type.
                    applyViewerSetting(kotlin.jvm.internal.Ref.ObjectRef(), settings, view)
                }
            }
        }
    }

    /**
     * Builds the tap and fling detector for pager mode and gives it to viewPagerAdapter. Taps
     * follow touchMoveType: VERTICAL uses the vertical zones; otherwise the horizontal zones are
     * reversed when the type is REVERSEHORIZONTAL, or when it is not HORIZONTAL and the pager is
     * ReverseHorizontal. Example: HORIZONTAL on a ReverseHorizontal pager is not reversed.
     */
    private fun setGestureDetector(viewType: JEWebtoonViewer.ViewType, settings: JEWebtoonReaderSettings){
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // 한 손가락으로 눌렀을 때 호출됩니다.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val width = jvmWebtoonReader.readerViewPager.width
                val height = jvmWebtoonReader.readerViewPager.height
                if(settings.touchMoveType == JEWebtoonReaderSettings.TouchMoveType.VERTICAL){
                    touchTypeVertical(e, height)
                } else {
                    val isReverse = settings.touchMoveType != JEWebtoonReaderSettings.TouchMoveType.HORIZONTAL &&
                            (settings.touchMoveType == JEWebtoonReaderSettings.TouchMoveType.REVERSEHORIZONTAL ||
                                    viewType == JEWebtoonViewer.ViewType.ReverseHorizontal)
                    touchTypeHorizontal(
                        isReverse,
                        e, width
                    )
                }

                // 보통 super를 호출하지만, 상태에 따라 개별처리가 필요할지도 모릅니다.
                return super.onSingleTapUp(e)
            }

            // Flings turn pages only when isTouchAnimation is not true. A velocityX above 10
            // pixels per second, a rightward fling, goes back in Horizontal and forward in any
            // other view type; below -10 the directions swap. The result of super is returned
            // unchanged.
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                if(jvmWebtoonReader.settings?.isTouchAnimation != true) {
                    if(velocityX > 10f) {
                        if(viewType == JEWebtoonViewer.ViewType.Horizontal) prevPage()
                        else nextPage()
                    } else if(velocityX < -10f) {
                        if(viewType == JEWebtoonViewer.ViewType.Horizontal) nextPage()
                        else prevPage()
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY)
            }
        })

        jvmWebtoonReader.viewPagerAdapter.gestureDetector = gestureDetector

        // Two-page mode: each half gets its own detector that works with half the pager width, the
        // left one using leftTouchTypeHorizontal and the right one rightTouchTypeHorizontal;
        // vertical taps and flings behave as in the full-page detector.
        if(jvmWebtoonReader.isTwoPage) {
            // 한 손가락으로 눌렀을 때 호출됩니다.
            val gestureDetector1 = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    val width = jvmWebtoonReader.readerViewPager.width / 2
                    val height = jvmWebtoonReader.readerViewPager.height
                    if(settings.touchMoveType == JEWebtoonReaderSettings.TouchMoveType.VERTICAL){
                        touchTypeVertical(e, height)
                    } else {
                        val isReverse = settings.touchMoveType != JEWebtoonReaderSettings.TouchMoveType.HORIZONTAL &&
                                (settings.touchMoveType == JEWebtoonReaderSettings.TouchMoveType.REVERSEHORIZONTAL ||
                                        viewType == JEWebtoonViewer.ViewType.ReverseHorizontal)
                        leftTouchTypeHorizontal(
                            isReverse,
                            e,width
                        )
                    }

                    // 보통 super를 호출하지만, 상태에 따라 개별처리가 필요할지도 모릅니다.
                    return super.onSingleTapUp(e)
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    if(jvmWebtoonReader.settings?.isTouchAnimation != true) {
                        if (velocityX > 10f) {
                            if (viewType == JEWebtoonViewer.ViewType.Horizontal) prevPage()
                            else nextPage()
                        } else if (velocityX < -10f) {
                            if (viewType == JEWebtoonViewer.ViewType.Horizontal) nextPage()
                            else prevPage()
                        }
                    }
                    return super.onFling(e1, e2, velocityX, velocityY)
                }
            })

            // 한 손가락으로 눌렀을 때 호출됩니다.
            val gestureDetector2 = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    val width = jvmWebtoonReader.readerViewPager.width / 2
                    val height = jvmWebtoonReader.readerViewPager.height
                    if(settings.touchMoveType == JEWebtoonReaderSettings.TouchMoveType.VERTICAL){
                        touchTypeVertical(e, height)
                    } else {
                        val isReverse = settings.touchMoveType != JEWebtoonReaderSettings.TouchMoveType.HORIZONTAL &&
                                (settings.touchMoveType == JEWebtoonReaderSettings.TouchMoveType.REVERSEHORIZONTAL ||
                                        viewType == JEWebtoonViewer.ViewType.ReverseHorizontal)
                        rightTouchTypeHorizontal(
                            isReverse,
                            e,width
                        )
                    }

                    // 보통 super를 호출하지만, 상태에 따라 개별처리가 필요할지도 모릅니다.
                    return super.onSingleTapUp(e)
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    if(jvmWebtoonReader.settings?.isTouchAnimation != true) {
                        if (velocityX > 10f) {
                            if (viewType == JEWebtoonViewer.ViewType.Horizontal) prevPage()
                            else nextPage()
                        } else if (velocityX < -10f) {
                            if (viewType == JEWebtoonViewer.ViewType.Horizontal) nextPage()
                            else prevPage()
                        }
                    }
                    return super.onFling(e1, e2, velocityX, velocityY)
                }
            })

            jvmWebtoonReader.viewPagerAdapter.leftGestureDetector = gestureDetector1
            jvmWebtoonReader.viewPagerAdapter.rightGestureDetector = gestureDetector2
        }
    }

    /**
     * New menu and guide instances replace the old entries in belnovexViews before displayViews draws
     * them again.
     */
    private fun resetToolbar() {
        jvmWebtoonReader.topMenu = WebtoonReaderTopMenu()
        jvmWebtoonReader.bottomMenu = WebtoonReaderBottomMenu()
        jvmWebtoonReader.guideView = WebtoonReaderGuideView()

        belnovexViews.put(BelnovexView.DisplayType.Top, jvmWebtoonReader.topMenu)
        belnovexViews.put(BelnovexView.DisplayType.Bottom, jvmWebtoonReader.bottomMenu)
        belnovexViews.put(BelnovexView.DisplayType.Full, jvmWebtoonReader.guideView)

        displayViews()
    }

    /**
     * Configures the visible reader and its listeners for viewType; view types other than Scroll,
     * Horizontal and ReverseHorizontal change nothing beyond resetting isViewpagerFirstOpen.
     * Scroll mode casts to the LinearLayoutManager set in onViewCreated, and the cast throws if
     * another manager is installed.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setViewType(viewType: JEWebtoonViewer.ViewType, settings: JEWebtoonReaderSettings) {
        isViewpagerFirstOpen = true;
        when (viewType) {
            JEWebtoonViewer.ViewType.Scroll -> {
                val layoutManager = jvmWebtoonReader.readerRecyclerView.layoutManager as LinearLayoutManager
                jvmWebtoonReader.readerRecyclerView.visibility  = View.VISIBLE
                jvmWebtoonReader.readerViewPager.visibility  = View.GONE

                jvmWebtoonReader.readerRecyclerView.isVerticalScrollBarEnabled = true
                // A one-item list starts at both ends, and page 0 starts at the top; in other
                // cases the flags keep their previous values until onScrolled updates them.
                if(layoutManager.itemCount == 1) {
                    isAtStart = true
                    isAtEnd = true
                }
                if (jvmWebtoonReader.currentPageLiveData.value == 0) {
                    isAtStart = true
                }

                // Scroll-mode tap: when the toolbar is hidden auto scroll pauses; when it shows, a
                // paused auto scroll restarts. animateToolbar runs either way, and returning true
                // marks the tap as handled by the detector.
                val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                    // 한 손가락으로 눌렀을 때 호출됩니다.
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        val width = jvmWebtoonReader.readerRecyclerView.width
                        val height = binding.contentLayout.height

                        if(jvmWebtoonReader.isToolbarHidden) jvmWebtoonReader.pauseAutoScroll()
                        else {
                            if(jvmWebtoonReader.autoScrollStateLiveData.value == AutoScrollState.PAUSE) jvmWebtoonReader.startAutoScroll()
                        }
                        jvmWebtoonReader.animateToolbar()

                        return true
                    }
                })

                // Edge swipe: the down position is kept in startY and compared on lift. Example:
                // down at y = 800 and up at y = 950 gives 150, more than 100, so at the top the
                // previous chapter is requested; a delta below -100 at the bottom requests the
                // next. The listener returns false so the list still receives the event.
                var startY = 0f
                jvmWebtoonReader.readerRecyclerView.setOnTouchListener { v, event ->
                    // 스와이프 제스처 감지를 위해 GestureDetector를 사용합니다.
                    gestureDetector.onTouchEvent(event)
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            startY = event.y
                        }
                        MotionEvent.ACTION_UP -> {
                            val endY = event.y
                            val deltaY = endY - startY
                            if (deltaY > 100) {
                                if (isAtStart) prevPage(isAtStart) // 스와이프 다운 시 실행
                            } else if (deltaY < -100) {
                                if (isAtEnd) nextPage(isAtEnd) // 스와이프 업 시 실행
                            }
                        }
                    }
                    false
                }
                recyclerScrollListener?.let { jvmWebtoonReader.readerRecyclerView.removeOnScrollListener(it) }
                val newScrollListener = object : RecyclerView.OnScrollListener() {
                    // Skips the first onScrolled after this listener is attached, so that call
                    // neither calls animateToolbar nor changes the edge flags.
                    private var isFirstScroll = true

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // When the list stops, the current page is the last visible position if
                        // the final item is on screen, otherwise the first. Example: with 30
                        // items, 27 to 29 visible gives 29, while 10 to 12 visible gives 10.
                        isScrolling = (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)
                        if (!isScrolling) {
                            val isLastItemVisible = layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1
                            if(isLastItemVisible) {
                                jvmWebtoonReader.currentPageLiveData.value = layoutManager.findLastVisibleItemPosition()
                            } else {
                                jvmWebtoonReader.currentPageLiveData.value = layoutManager.findFirstVisibleItemPosition()
                            }
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // 첫 번째 스크롤 무시
                        if (isFirstScroll) {
                            isFirstScroll = false
                            return
                        }

                        // 오토 스크롤 중이면 메뉴를 숨기지 않음
                        if(jvmWebtoonReader.autoScrollStateLiveData.value == AutoScrollState.STOP){
                            if(!jvmWebtoonReader.isToolbarHidden) {
                                if(!jvmWebtoonReader.isMovingByProgressBar) {
                                    jvmWebtoonReader.animateToolbar()
                                }
                            }
                        }
                        // canScrollVertically(-1) false means the list is at the top;
                        // canScrollVertically(1) false means it is at the bottom.
                        isAtStart = !recyclerView.canScrollVertically(-1)
                        isAtEnd = !recyclerView.canScrollVertically(1)

                        // While auto scroll is START the page follows the first visible item on
                        // every scroll step, not only when the list goes idle.
                        if(jvmWebtoonReader.autoScrollStateLiveData.value == AutoScrollState.START) {
                            jvmWebtoonReader.currentPageLiveData.value = layoutManager.findFirstVisibleItemPosition()
                        }
                    }
                }
                recyclerScrollListener = newScrollListener
                jvmWebtoonReader.readerRecyclerView.addOnScrollListener(newScrollListener)

            }
            // Left-to-right pager: installs the detectors, sends touches on the pager's first
            // child to onViewPagerTouchHorizontal and re-registers viewPagerCallback with isFirst
            // reset; unregistering first keeps a single copy even when setViewType runs
            // repeatedly.
            JEWebtoonViewer.ViewType.Horizontal -> {
                jvmWebtoonReader.readerViewPager.layoutDirection = View.LAYOUT_DIRECTION_LTR
                jvmWebtoonReader.readerRecyclerView.visibility  = View.GONE
                jvmWebtoonReader.readerViewPager.visibility  = View.VISIBLE

                setGestureDetector(viewType, settings)

                (jvmWebtoonReader.readerViewPager.getChildAt(0)).setOnTouchListener { v, event -> onViewPagerTouchHorizontal(this@JFWebtoonReader, v, event) }
                jvmWebtoonReader.readerViewPager.unregisterOnPageChangeCallback(viewPagerCallback)
                viewPagerCallback.isFirst = true
                jvmWebtoonReader.readerViewPager.registerOnPageChangeCallback(viewPagerCallback)
            }
            // Same as Horizontal with a right-to-left layout direction, which reverses the pager's
            // swipe direction and, through viewType, the tap zones when touchMoveType allows it.
            JEWebtoonViewer.ViewType.ReverseHorizontal -> {
                jvmWebtoonReader.readerViewPager.layoutDirection = View.LAYOUT_DIRECTION_RTL
                jvmWebtoonReader.readerRecyclerView.visibility  = View.GONE
                jvmWebtoonReader.readerViewPager.visibility  = View.VISIBLE
                setGestureDetector(viewType, settings)

                (jvmWebtoonReader.readerViewPager.getChildAt(0)).setOnTouchListener { v, event -> onViewPagerTouchHorizontal(this@JFWebtoonReader, v, event) }
                jvmWebtoonReader.readerViewPager.unregisterOnPageChangeCallback(viewPagerCallback)
                viewPagerCallback.isFirst = true
                jvmWebtoonReader.readerViewPager.registerOnPageChangeCallback(viewPagerCallback)
            }
            else -> Unit
        }
    }

    /**
     * An empty string sets white. A value containing '#' goes to Color.parseColor, so "#000000"
     * gives black and a malformed value throws IllegalArgumentException. A non-empty value without
     * '#' leaves the background unchanged.
     */
    fun setTheme(color: String = "") {
        if (color.isNotEmpty()) {
            if (color.contains("#")) {
                binding.rootLayout.setBackgroundColor(
                    Color.parseColor(
                        color
                    )
                )
            }
        } else {
            binding.rootLayout.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Only starts observing; onViewCreated calls it after the adapters are in place.
     */
    private fun setView(view : View) {
        setObserve(view)
    }

    /**
     * Assigned in onCreateView; every method that reads binding needs the view to have been
     * created.
     */
    lateinit var binding: ViewerPageBinding

    companion object {
        /**
         * Static key handler bound by keyEvent. Key-down is handled only while no alert dialog is
         * open; when one is open, a key-down falls through to the final false. Page keys scroll in
         * SCROLL mode and otherwise follow rowType: with PAGERIGHT the back keys call prevPage and
         * the forward keys nextPage, and any other row type swaps them. Page and toolbar keys
         * return true, and unlisted keys return false.
         */
        @JvmStatic
        fun handleKeyEvent(reader: JFWebtoonReader, settings: JEWebtoonReaderSettings, v: View?, keyCode: Int, event: KeyEvent): Boolean {
            with(reader) {
                if (event.action == KeyEvent.ACTION_DOWN && !jvmWebtoonReader.isAlertDialogOpened) {
                    return when (keyCode) {
                        // 이전 페이지로 이동하는 키
                        KeyEvent.KEYCODE_A,
                        KeyEvent.KEYCODE_W,
                        KeyEvent.KEYCODE_PAGE_UP,
                        KeyEvent.KEYCODE_DPAD_UP,
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            if (settings.viewType == JEWebtoonReaderSettings.ViewType.SCROLL) {
                                scrollPrevPage()
                            } else {
                                val uViewer = jvmWebtoonReader.jeWebtoonViewerLiveData.value
                                if (uViewer != null) {
                                    if (uViewer.rowType == JEWebtoonViewer.RowType.PAGERIGHT) {
                                        prevPage()
                                    } else {
                                        nextPage()
                                    }
                                }
                            }
                            true
                        }

                        // 다음 페이지로 이동하는 키
                        KeyEvent.KEYCODE_D,
                        KeyEvent.KEYCODE_S,
                        KeyEvent.KEYCODE_PAGE_DOWN,
                        KeyEvent.KEYCODE_DPAD_DOWN,
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (settings.viewType == JEWebtoonReaderSettings.ViewType.SCROLL) {
                                scrollNextPage()
                            } else {
                                val uViewer = jvmWebtoonReader.jeWebtoonViewerLiveData.value
                                if (uViewer != null) {
                                    if (uViewer.rowType == JEWebtoonViewer.RowType.PAGERIGHT) {
                                        nextPage()
                                    } else {
                                        prevPage()
                                    }
                                }
                            }
                            true
                        }

                        // 툴바를 토글하는 키
                        KeyEvent.KEYCODE_SPACE,
                        KeyEvent.KEYCODE_ENTER,
                        KeyEvent.KEYCODE_F4,
                        KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                            jvmWebtoonReader.animateToolbar()
                            true
                        }

                        else -> false
                    }
                }

                // Key-up shortcuts are handled whether or not a dialog is open. E or 2 switches
                // view type through the view model only for row types other than Scroll; all three
                // key pairs return true and other keys false.
                if (event.action == KeyEvent.ACTION_UP) {
                    return when (keyCode) {
                        // 보기 방식을 전환하는 키
                        KeyEvent.KEYCODE_E,
                        KeyEvent.KEYCODE_2 -> {
                            val value = jvmWebtoonReader.jeWebtoonViewerLiveData.value
                            if (value != null && value.rowType != JEWebtoonViewer.RowType.Scroll) {
                                jvmWebtoonReader.setViewType()
                            }
                            true
                        }

                        // 정주행 모드를 전환하는 키
                        KeyEvent.KEYCODE_Q,
                        KeyEvent.KEYCODE_1 -> {
                            // Marathon key: an active mode turns off at once, otherwise a confirm
                            // dialog is shown and only its confirm callback sets the flag to true,
                            // while cancel changes nothing.
                            if (jvmWebtoonReader.isMarathonLiveData.value == true) {
                                jvmWebtoonReader.isMarathonLiveData.value = false
                            } else {
                                BelnovexAlertDialog.showDialog(
                                    activity,
                                    false,
                                    jvmWebtoonReader,
                                    "정주행 모드",
                                    "정주행 모드 상태에서 유료 회차 이용 시\n충전된 딱지가 자동으로 소진됩니다.\n정주행 모드를 적용하시겠어요?",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    null,
                                    null,
                                    null,
                                    null,
                                    {
                                        // 취소 버튼에 대한 콜백
                                    },
                                    {
                                        // 확인 버튼에 대한 콜백
                                        jvmWebtoonReader.isMarathonLiveData.value = true
                                    },
                                    null
                                )
                            }
                            true
                        }

                        // 설정 창을 여는 키
                        KeyEvent.KEYCODE_R,
                        KeyEvent.KEYCODE_3 -> {
                            // Settings key: does nothing while readerSettings is visible. A shown
                            // toolbar gets animateToolbar first, and auto scroll is paused 400 ms
                            // later on the main thread, after show has been requested.
                            if (!jvmWebtoonReader.readerSettings.isVisible) {
                                if (!jvmWebtoonReader.isToolbarHidden) {
                                    jvmWebtoonReader.animateToolbar()
                                }
                                Handler(Looper.getMainLooper()).postDelayed({ onReaderPosted(reader) }, 400)
                                jvmWebtoonReader.readerSettings.show(
                                    parentFragmentManager,
                                    jvmWebtoonReader.readerSettings.tag
                                )
                            }
                            true
                        }

                        else -> false
                    }
                }
                return false
            }
        }

        /**
         * Lives in the companion object, so all reader instances share one launcher, and each
         * onCreateView reassigns it to the newest fragment's registration.
         */
        lateinit var startForResult: ActivityResultLauncher<Intent>

        /**
         * Result of the launched activity. Every branch acts only while isFirstOpen is true:
         * RESULT_OK and any code other than 100 exit the reader, while 100 reloads the chapter and
         * exits only if that load fails while still on first open.
         */
        @JvmStatic
        fun onActivityResultStatic(reader: JFWebtoonReader, result: ActivityResult) {
            with(reader) {
                if (result.resultCode == Activity.RESULT_OK) {
                    //메인화면으로 나가라.
                    if (jvmWebtoonReader.isFirstOpen) {
                        jvmWebtoonReader.exitReader()
                    }
                } else if (result.resultCode == 100) {
                    if (jvmWebtoonReader.isFirstOpen) {
                        jvmWebtoonReader.getBookChapter {
                            // 실패 시 동작
                            if (jvmWebtoonReader.isFirstOpen) {
                                jvmWebtoonReader.exitReader()
                            }
                        }
                    }
                } else {
                    if (jvmWebtoonReader.isFirstOpen) {
                        jvmWebtoonReader.exitReader()
                    }
                }
            }
        }

        /**
         * Delayed target used by onPause and the settings key; it pauses auto scroll 400 ms after
         * the toolbar call.
         */
        @JvmStatic
        fun onReaderPosted(reader: JFWebtoonReader) {
            reader.jvmWebtoonReader.pauseAutoScroll()
        }

        /** Touches on the pager in both horizontal view types: marks the pager as touched and keeps the lift point. */
        @JvmStatic
        fun onViewPagerTouchHorizontal(reader: JFWebtoonReader, v: View?, event: MotionEvent): Boolean {
            reader.isViewpagerFirstOpen = false
            if (event.action == MotionEvent.ACTION_UP) {
                reader.viewPagerScrollDistance = event.x
            }
            // Returning false leaves the event to the pager's own scrolling.
            return false
        }
    }

    /**
     * Inflates the layout and checks each required child by id, throwing NullPointerException with
     * the resource name when one is missing; only some of the found views go into the binding,
     * with rootLayout filling two of its slots. It then takes the view model from the activity,
     * hands the binding and child fragment manager to the base class, installs fresh menus and
     * registers the result launcher during view creation.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.ddd_fragment_webtoon_reader, container, false)
        // 필요한 뷰가 레이아웃에 없으면 해당 ID를 담아 예외를 던집니다.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val guideView = ViewBindings.findChildViewById<FrameLayout>(view, R.id.guide_view)
            ?: missingView(R.id.guide_view)
        ViewBindings.findChildViewById<ImageView>(view, R.id.image_viewer_bg)
            ?: missingView(R.id.image_viewer_bg)
        ViewBindings.findChildViewById<ImageView>(view, R.id.image_viewer_close_button)
            ?: missingView(R.id.image_viewer_close_button)
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.image_viewer_container)
            ?: missingView(R.id.image_viewer_container)
        ViewBindings.findChildViewById<PhotoView>(view, R.id.image_viewer_image)
            ?: missingView(R.id.image_viewer_image)
        val loadingIndicator = ViewBindings.findChildViewById<ProgressBar>(view, R.id.loading_indicator)
            ?: missingView(R.id.loading_indicator)
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.page_move_loading)
            ?: missingView(R.id.page_move_loading)
        ViewBindings.findChildViewById<View>(view, R.id.reader_left_menu_background)
            ?: missingView(R.id.reader_left_menu_background)
        val rootLayout = view as ConstraintLayout
        val readerViewpager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.reader_viewpager)
            ?: missingView(R.id.reader_viewpager)
        val recyclerView = ViewBindings.findChildViewById<ZoomableRecyclerView>(view, R.id.recyclerView)
            ?: missingView(R.id.recyclerView)
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.viewer_toolbar_bottom)
            ?: missingView(R.id.viewer_toolbar_bottom)
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.viewer_toolbar_left)
            ?: missingView(R.id.viewer_toolbar_left)
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.viewer_toolbar_top)
            ?: missingView(R.id.viewer_toolbar_top)

        binding = ViewerPageBinding(rootLayout, guideView, loadingIndicator, rootLayout, readerViewpager, recyclerView)
        jvmWebtoonReader = ViewModelProvider(requireActivity()).get(JVMWebtoonReader::class.java)
        setReaderBinding(binding)
        setReaderFragmentManager(childFragmentManager)

        jvmWebtoonReader.topMenu = WebtoonReaderTopMenu()
        jvmWebtoonReader.bottomMenu = WebtoonReaderBottomMenu()
        jvmWebtoonReader.guideView = WebtoonReaderGuideView()

        belnovexViews.put(BelnovexView.DisplayType.Top, jvmWebtoonReader.topMenu)
        belnovexViews.put(BelnovexView.DisplayType.Bottom, jvmWebtoonReader.bottomMenu)
        belnovexViews.put(BelnovexView.DisplayType.Full, jvmWebtoonReader.guideView)

        // ActivityResultLauncher 초기화
        startForResult =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result -> onActivityResultStatic(this@JFWebtoonReader, result) }

        return binding.rootLayout
    }

    /**
     * A change in login state since it was last recorded stores the new state and reloads the
     * chapter, exiting on failure only on first open. onViewCreated records the state before the
     * first resume, so that resume normally compares equal and reloads nothing. A paused auto
     * scroll, such as one paused in onPause, resumes here.
     */
    override fun onResume() {
        super.onResume()


        context?.let {
            if(jvmWebtoonReader.isLogin !=  UserManager.hasValidToken(it)) {
                jvmWebtoonReader.isLogin = UserManager.hasValidToken(it)
                jvmWebtoonReader.getBookChapter {
                    // 실패 시 동작
                    if (jvmWebtoonReader.isFirstOpen) {
                        jvmWebtoonReader.exitReader()
                    }
                }
            }
        }

        if(jvmWebtoonReader.autoScrollStateLiveData.value == AutoScrollState.PAUSE) {
            jvmWebtoonReader.startAutoScroll()
        }

    }

    /**
     * Leaving the screen hides the progress dialog. A shown toolbar gets animateToolbar and auto
     * scroll is paused 400 ms later through handler; otherwise auto scroll pauses at once.
     */
    override fun onPause() {
        super.onPause()
        BelnovexProgressDialog.hideDialog()

        if(!jvmWebtoonReader.isToolbarHidden) {
            jvmWebtoonReader.animateToolbar()
            handler.postDelayed({ onReaderPosted(this@JFWebtoonReader) }, 400)
        } else {
            jvmWebtoonReader.pauseAutoScroll()
        }
    }

    override fun onStop() {
        super.onStop()
        BelnovexProgressDialog.hideDialog()
    }

    /**
     * Order matters: settings are initialised before the chapter request, and the list, pager,
     * adapters and auto scroller are given to the view model before setView starts observing, so
     * the first viewer value finds them in place. A failed first load always exits the reader. The
     * login state is recorded for the comparison in onResume, and the list allows zoom up to four
     * times. FLAG_SECURE on the activity window blocks screenshots and screen recording of its
     * content.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        jvmWebtoonReader.initSettings()
        jvmWebtoonReader.getBookChapter {
            // 실패 시 동작
            jvmWebtoonReader.exitReader()
        }
        context?.let {
            jvmWebtoonReader.isLogin = UserManager.hasValidToken(it)
        }
        jvmWebtoonReader.readerRecyclerView = binding.recyclerView
        jvmWebtoonReader.readerRecyclerView.layoutManager = LinearLayoutManager(context)
        jvmWebtoonReader.readerRecyclerView.enableScale(true)
        jvmWebtoonReader.readerRecyclerView.setMMaxScaleFactor(4.0f)

        jvmWebtoonReader.readerViewPager = binding.pager
        jvmWebtoonReader.recyclerViewAdapter = WebtoonReaderScrollAdapter(
            activity,
            jvmWebtoonReader
        )
        jvmWebtoonReader.viewPagerAdapter =
            WebtoonReaderPageAdapter(activity, jvmWebtoonReader)

        jvmWebtoonReader.readerRecyclerView.adapter =
            jvmWebtoonReader.recyclerViewAdapter
        jvmWebtoonReader.readerViewPager.adapter =
            jvmWebtoonReader.viewPagerAdapter

        jvmWebtoonReader.autoScroller =
            AutoScroller(jvmWebtoonReader.readerRecyclerView)

        setView(view)

        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }
}
