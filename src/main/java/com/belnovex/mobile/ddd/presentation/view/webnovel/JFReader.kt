/*
 * Shows a web-novel chapter either as pages in a ViewPager2 or as a scrolling RecyclerView, and
 * turns taps, keys and scrolling into page moves, chapter changes and toolbar toggles.
 * onCreateView builds the binding and puts the views, adapter, auto scroller and menus into the
 * activity-scoped view model, then registers the item-shop result launcher. onViewCreated loads
 * the settings, observes chapter, settings and background colour, and asks for the first chapter.
 * setViewType picks which of the two views is visible and attaches a gesture detector whose single
 * taps go through onReaderTap to nextPage, prevPage or the toolbar toggle. In scroll mode,
 * isAtStart and isAtEnd record whether the list has reached either end, so a page move there loads
 * the neighbouring chapter instead of scrolling.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.auth2.UserManager
import app.prefs.PrefsHelper
import app.ui.binding.ProgressPagerBinding
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderAdapter
import com.belnovex.mobile.ddd.presentation.util.AutoScroller
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.util.TTSOsPlayerManager
import com.belnovex.mobile.ddd.presentation.view.BelnovexFragment
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.launch

/**
 * The web-novel reader page that JAReader adds to its viewer_fragment_container. It holds the
 * pager (page views) and the list (scroll view) that show the chapter, and hosts the top, bottom
 * and left menus and the guide over them. All state lives in the activity-scoped JVMReader.
 */
class JFReader : BelnovexFragment() {
    /**
     * Taken from the activity's ViewModelProvider in onCreateView, so every member and companion
     * function that reads it must run after onCreateView.
     */
    lateinit var jvmReader: JVMReader
    /**
     * Built by hand from fragment_reader's views in onCreateView; onReaderTap, nextPage and
     * prevPage read contentLayout's current size from it.
     */
    lateinit var binding: ProgressPagerBinding

    val handler = Handler(Looper.getMainLooper())

    // Reports the chapter as read; SetObserveChapterCallback posts it 30 seconds after each chapter.
    val bestIndexRunnable = FragmentRunnable(this, 1)

    /**
     * Set on every onScrolled in scroll mode to whether the list can scroll no further up. It
     * starts true, so a prevPage before any scroll callback loads the previous chapter rather than
     * scrolling.
     */
    private var isAtStart = true
    /**
     * Set in onScrolled to whether the list can scroll no further down. It starts false, so
     * nextPage scrolls by one screen until a scroll callback reports the end.
     */
    private var isAtEnd = false

    companion object {
        @JvmStatic
        fun onKeyEvent(reader: JFReader, settings: JEReaderSettings, v: View?, keyCode: Int, event: KeyEvent): Boolean {
            with(reader) {
                // With a dialog open, a key-down skips this branch, fails the ACTION_UP check
                // below and returns false, so the key goes on to the dialog.
                if (event.action == KeyEvent.ACTION_DOWN && !jvmReader.isAlertDialogOpened) {
                    return when (keyCode) {
                        KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_PAGE_UP,
                        KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT -> {
                            prevPage()
                            true
                        }

                        KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_PAGE_DOWN,
                        KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            nextPage()
                            true
                        }

                        // The volume keys are used only when the volume button setting is on;
                        // returning false otherwise leaves them to the system's volume control.
                        KeyEvent.KEYCODE_VOLUME_UP -> {
                            if (settings.isVolumnBtn) prevPage()
                            settings.isVolumnBtn
                        }

                        KeyEvent.KEYCODE_VOLUME_DOWN -> {
                            if (settings.isVolumnBtn) nextPage()
                            settings.isVolumnBtn
                        }

                        KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_F4,
                        KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                            jvmReader.animateToolbar()
                            true
                        }

                        else -> false
                    }
                }
                if (event.action == KeyEvent.ACTION_UP) {
                    return when (keyCode) {
                        KeyEvent.KEYCODE_Q, KeyEvent.KEYCODE_1 -> {
                            // Marathon mode that is on is turned off at once; turning it on first
                            // shows a confirmation dialog whose second button runs
                            // KeyEventMarathonAction. The key counts as used in both cases.
                            if (jvmReader.settings?.isMarathon == true) {
                                jvmReader.setIsMarathon(false)
                            } else {
                                BelnovexAlertDialog.showDialog(
                                    activity, false, jvmReader, "정주행 모드",
                                    "정주행 모드 상태에서 유료 회차 이용 시\n충전된 딱지가 자동으로 소진됩니다.\n정주행 모드를 적용하시겠어요?",
                                    firstBtnAction = {},
                                    secondBtnAction = KeyEventMarathonAction(this)
                                )
                            }
                            true
                        }

                        KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_3 -> {
                            // The sheet opens only when it isn't already visible; a shown toolbar
                            // is hidden first, and the runnable posted 400 ms later is the one
                            // stopAutoScrollOnKeyUp describes.
                            if (!jvmReader.readerSettings.isVisible) {
                                if (!jvmReader.isToolbarHidden) jvmReader.animateToolbar()
                                handler.postDelayed(JFReaderRunnable(this, 0), 400)
                                jvmReader.readerSettings.show(childFragmentManager, jvmReader.readerSettings.tag)
                            }
                            true
                        }

                        else -> false
                    }
                }
                // Other actions, such as ACTION_MULTIPLE, are not handled.
                return false
            }
        }

        /**
         * Stored in the companion: the purchase filter (JFFChapter.goItemShop) opens the item shop
         * through it, and the result comes back here.
         */
        lateinit var startForResult: ActivityResultLauncher<Intent>

        /**
         * A tap on the reader that turns no page (also the form the merged click dispatcher calls):
         * shows or hides the toolbars, pausing auto scroll while they show.
         */
        fun onReaderViewClick(fragment: JFReader, v: View?) {
            val jvmReader = fragment.jvmReader
            // isToolbarHidden is read before animateToolbar flips it. A hidden toolbar is about to
            // show, so auto scroll pauses; a shown toolbar with auto scroll paused is about to
            // hide, so scrolling starts again.
            if (jvmReader.isToolbarHidden) {
                jvmReader.pauseAutoScroll()
            } else if (jvmReader.autoScrollStateLiveData.value == AutoScrollState.PAUSE) {
                jvmReader.startAutoScroll()
            }
            jvmReader.animateToolbar()
        }

        // The targets of the reader's runnables (FragmentRunnable, JFReaderRunnable, ObserverRunnable,
        // ReaderTaskRunnable).
        @JvmStatic
        fun sendBestIndexOnCreate(reader: JFReader) {
            reader.jvmReader.sendBestIndex()
        }

        /** An auto scroll stored as running waits, paused, for the chapter that the reader opens on. */
        @JvmStatic
        fun onViewCreatedStopAutoScroll(reader: JFReader) {
            reader.jvmReader.pauseAutoScroll()
        }

        /** Runs 400 ms after the settings key opens the settings sheet. */
        @JvmStatic
        fun stopAutoScrollOnKeyUp(reader: JFReader) {
            reader.jvmReader.pauseAutoScroll()
        }

        /** Left for another screen, the reader pauses its auto scroll; onResume starts it again. */
        @JvmStatic
        fun onPauseStopAutoScroll(reader: JFReader) {
            reader.jvmReader.pauseAutoScroll()
        }

        /** A reader that is left no longer holds the screen on. */
        @JvmStatic
        fun clearKeepScreenOnFlag(reader: JFReader) {
            // When the fragment has no activity or window, the call is skipped.
            reader.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_reader, container, false)
        // The layout's root is cast to ConstraintLayout; any other root type throws
        // ClassCastException here.
        binding = ProgressPagerBinding(
            view as ConstraintLayout, view.findViewById(R.id.guide_view), view.findViewById(R.id.progress_bar),
            view.findViewById(R.id.viewer_toolbar_bottom), view.findViewById(R.id.content_layout),
            view.findViewById(R.id.reader_viewpager), view.findViewById(R.id.viewer_toolbar_top)
        )
        // Keyed on the activity, so the same JVMReader is shared with the activity and outlives
        // this fragment's view; the view references set below are replaced on each onCreateView.
        jvmReader = ViewModelProvider(requireActivity())[JVMReader::class.java]
        jvmReader.readerViewPager = binding.viewPager
        jvmReader.readerRecyclerView = view.findViewById(R.id.reader_recyclerview)
        // Must be a LinearLayoutManager, because the scroll listener in setViewType casts to that
        // type.
        jvmReader.readerRecyclerView.layoutManager = LinearLayoutManager(context)
        jvmReader.readerAdapter = ReaderAdapter(activity, jvmReader)
        jvmReader.autoScroller = AutoScroller(jvmReader.readerRecyclerView)

        jvmReader.topMenu = ReaderTopMenu()
        jvmReader.bottomMenu = ReaderBottomMenu()
        jvmReader.leftMenu = ReaderLeftMenu()
        jvmReader.guideView = ReaderGuideView()
        // One view per DisplayType. BelnovexFragment.onViewCreated shows them through
        // displayViews, which reads the two lateinit fields set just below.
        belnovexViews[BelnovexView.DisplayType.Top] = jvmReader.topMenu
        belnovexViews[BelnovexView.DisplayType.Bottom] = jvmReader.bottomMenu
        belnovexViews[BelnovexView.DisplayType.Left] = jvmReader.leftMenu
        belnovexViews[BelnovexView.DisplayType.Full] = jvmReader.guideView
        // Must run before super.onViewCreated, whose displayViews uses both values.
        setReaderBinding(binding)
        setReaderFragmentManager(childFragmentManager)

        // The item shop answers RESULT_OK when the user leaves for the main screen and 100 after a
        // purchase; a reader that never showed a chapter then closes or retries.
        startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 100) {
                // Only a reader that hasn't shown a chapter yet reacts. Code 100 retries the load
                // and exits on failure; any other code exits.
                if (jvmReader.isFirstOpen) {
                    jvmReader.getBookChapter(failureAction = OnCreateViewExitAction(this))
                }
            } else if (jvmReader.isFirstOpen) {
                jvmReader.exitReader()
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super.onViewCreated runs displayViews, so the menus are placed before the settings are
        // initialized.
        super.onViewCreated(view, savedInstanceState)
        jvmReader.initSettings()
        // Posted, not run, so it executes on a later turn of the main loop, after this method
        // returns.
        handler.post(JFReaderRunnable(this, 1))
        // The guide container stays hidden once reader_guide_never_show is stored as true.
        binding.container.visibility =
            if (PrefsHelper.getBoolean(context, "reader_guide_never_show")) View.GONE else View.VISIBLE

        // The broadcast receiver registered here is unregistered in onDestroyView, once per view.
        jvmReader.ttsOsPlayerManager = TTSOsPlayerManager(jvmReader, requireActivity()).also { it.registerBroadcastReceiver() }
        // The chapter is read when the lambda runs, not now. The coroutine runs in the view's
        // lifecycle scope, so it is cancelled when the view is destroyed.
        jvmReader.ttsOsPlayerNextChapterLambda = {
            val chapter = jvmReader.jeChapterLiveData.value
            val safeActivity = activity
            if (chapter != null && safeActivity != null) {
                viewLifecycleOwner.lifecycleScope.launch { ttsNextChapterBody(safeActivity, chapter) }
            }
        }
        setObserve(view)

        // The login state is recorded so onResume can tell whether it changed while the reader was
        // away.
        jvmReader.isLogin = UserManager.hasValidToken(requireContext())
        // A failed first load leaves the reader.
        jvmReader.getBookChapter(failureAction = { jvmReader.exitReader() })
    }

    override fun onResume() {
        super.onResume()
        // A login made while the reader was away reloads the chapter with the new account.
        context?.let {
            // Example: logged out when leaving and logged in on return gives false != true, so the
            // state is updated and the chapter is fetched again.
            if (jvmReader.isLogin != UserManager.hasValidToken(it)) {
                jvmReader.isLogin = UserManager.hasValidToken(it)
                jvmReader.getBookChapter(failureAction = OnCreateViewExitAction(this))
            }
        }
        // Restarts an auto scroll that is still paused, such as the one onPause's posted runnable
        // pauses.
        if (jvmReader.autoScrollStateLiveData.value == AutoScrollState.PAUSE) {
            jvmReader.startAutoScroll()
        }
    }

    override fun onPause() {
        super.onPause()
        BelnovexProgressDialog.hideDialog()
        handler.post(ObserverRunnable(this, 1))
        handler.post(ReaderTaskRunnable(this, 1))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a read report that is still waiting, so a chapter left before its 30 seconds end
        // is not reported.
        handler.removeCallbacks(bestIndexRunnable)
        // The auto scroller drives this view's RecyclerView, so it stops with the view.
        jvmReader.autoScroller.stopAutoScroll()
        jvmReader.ttsOsPlayerManager?.unregisterBroadcastReceiver()
    }

    private fun setObserve(view: View) {
        // The callback is bound to this reader and this view; the method reference makes its
        // invoke the observer.
        jvmReader.jeChapterLiveData.observe(viewLifecycleOwner, SetObserveChapterCallback(this, view)::invoke)
        // Display settings changed in the settings sheet rebuild the pages of the chapter shown.
        jvmReader.settingsLiveData.observe(viewLifecycleOwner) {
            // Ignored until a chapter has arrived, since setViewerSetting has nothing to split
            // without one.
            if (jvmReader.jeChapterLiveData.value != null) setViewerSetting(view)
        }
        // A null themeUrl becomes "", which selects the plain colour in setThemeOrBackgroundColor.
        jvmReader.bgColor.observe(viewLifecycleOwner) { color ->
            setThemeOrBackgroundColor(jvmReader.settings?.themeUrl ?: "", color)
        }
    }

    /**
     * Splits the current chapter into pages for the current settings once the content area has
     * been laid out.
     */
    fun setViewerSetting(view: View) {
        // post defers the work until contentLayout has been laid out and has its size. Each guard
        // returns quietly when the fragment is detached or the chapter or settings are missing.
        binding.contentLayout.post {
            val safeActivity = activity ?: return@post
            val chapter = jvmReader.jeChapterLiveData.value ?: return@post
            val settings = jvmReader.settings ?: return@post
            viewLifecycleOwner.lifecycleScope.launch {
                applyViewerSetting(safeActivity, chapter, settings, view)
            }
        }
    }

    /**
     * A theme image URL is drawn behind the pages; a colour value ("#...") or no theme uses the
     * colour itself.
     */
    fun setThemeOrBackgroundColor(themeUrl: String, color: Int) {
        // Three cases: a non-empty value not starting with "#" is loaded by Glide, a value such as
        // "#FFEEDD" is parsed as a colour, and "" uses the observed colour.
        if (themeUrl.isNotEmpty() && !themeUrl.startsWith("#")) {
            // Glide.with(this) ties the request to this fragment's lifecycle; when the request is
            // cleared, the placeholder becomes the background.
            Glide.with(this).load(themeUrl).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    binding.root.background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    binding.root.background = placeholder
                }
            })
        } else if (themeUrl.startsWith("#")) {
            binding.root.setBackgroundColor(Color.parseColor(themeUrl))
        } else {
            binding.root.setBackgroundColor(color)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setViewType(settings: JEReaderSettings) {
        val recyclerView = jvmReader.readerRecyclerView
        val viewPager = jvmReader.readerViewPager
        // A new detector is built on each call; it reacts only to single taps, and it captures the
        // settings passed to this call.
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                onReaderTap(e, settings)
                return true
            }
        })
        if (settings.viewType == JEReaderSettings.ViewType.Scroll) {
            recyclerView.visibility = View.VISIBLE
            viewPager.visibility = View.GONE
            // The listener returns false, so the RecyclerView still scrolls and flings while the
            // detector only watches the events.
            recyclerView.setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
                false
            }
            // Clearing first leaves only the listener added here, however often setViewType runs.
            recyclerView.clearOnScrollListeners()
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val lastVisible = layoutManager.findLastVisibleItemPosition()
                        // Example: with 20 items and item 19 fully visible, the page is 19;
                        // otherwise it is the first visible item, say 7.
                        jvmReader.currentPageLiveData.value =
                            if (lastVisible == layoutManager.itemCount - 1) lastVisible else layoutManager.findFirstVisibleItemPosition()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    isAtStart = !recyclerView.canScrollVertically(-1)
                    isAtEnd = !recyclerView.canScrollVertically(1)
                    // Scrolling by hand hides the toolbar; auto scroll and the page seekbar do not.
                    if (dy != 0 && jvmReader.autoScrollStateLiveData.value != AutoScrollState.START &&
                        !jvmReader.isToolbarHidden && !jvmReader.isMovingByProgressBar
                    ) {
                        jvmReader.animateToolbar()
                    }
                }
            })
        } else {
            recyclerView.visibility = View.GONE
            viewPager.visibility = View.VISIBLE
            viewPager.orientation =
                if (settings.viewType == JEReaderSettings.ViewType.Vertical) ViewPager2.ORIENTATION_VERTICAL
                else ViewPager2.ORIENTATION_HORIZONTAL
            // Swiping between pages follows the touch animation setting; taps always turn pages.
            viewPager.isUserInputEnabled = settings.isTouchAnimation
            // ViewPager2's first child is its inner RecyclerView, which gets the touches;
            // returning false lets the pager handle them as well.
            viewPager.getChildAt(0).setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
                false
            }
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The selected page becomes the current page for the rest of the reader.
                    jvmReader.currentPageLiveData.value = position
                }
            })
        }
    }

    /**
     * Outer quarters of the screen turn pages (in the axis the touch move type names, swapped when
     * reversed); any other tap shows or hides the toolbars.
     */
    private fun onReaderTap(e: MotionEvent, settings: JEReaderSettings) {
        // Example: width 1080 gives a left zone x < 270 and a right zone x > 810. A HORIZONTAL tap
        // at x = 900 gives 1, or -1 when reversed, which calls prevPage. With ALL, a horizontal
        // result wins unless it is 0, and then the vertical zones decide.
        val width = binding.contentLayout.width.toFloat()
        val height = binding.contentLayout.height.toFloat()
        val move = when (settings.touchMoveType) {
            JEReaderSettings.TouchMoveType.NONE -> 0
            JEReaderSettings.TouchMoveType.HORIZONTAL -> horizontalMove(e.x, width)
            JEReaderSettings.TouchMoveType.VERTICAL -> verticalMove(e.y, height)
            JEReaderSettings.TouchMoveType.ALL -> horizontalMove(e.x, width).takeIf { it != 0 } ?: verticalMove(e.y, height)
        }.let { if (settings.isTouchMoveReverse) -it else it }
        // In scroll mode every tap toggles the toolbars, whatever zone it falls in.
        if (settings.viewType == JEReaderSettings.ViewType.Scroll || move == 0) {
            onReaderViewClick(this, binding.contentLayout)
        } else if (move > 0) {
            nextPage()
        } else {
            prevPage()
        }
    }

    /**
     * -1 for the first quarter of the axis, 1 for the last quarter, 0 for the middle half; a point
     * exactly on a threshold counts as the middle.
     */
    private fun horizontalMove(x: Float, width: Float) = if (x < width * 0.25f) -1 else if (x > width * 0.75f) 1 else 0

    private fun verticalMove(y: Float, height: Float) = if (y < height * 0.25f) -1 else if (y > height * 0.75f) 1 else 0

    /**
     * Does nothing before settings exist. Example: 5 pages with currentItem 4 gives 4 >= 4, so the
     * next chapter loads. An empty adapter gives itemCount 0, and 0 >= -1 loads it too.
     */
    private fun nextPage() {
        val settings = jvmReader.settings ?: return
        if (settings.viewType == JEReaderSettings.ViewType.Scroll) {
            if (isAtEnd) jvmReader.getNextBookChapter() else jvmReader.readerRecyclerView.smoothScrollBy(0, binding.contentLayout.height)
        } else {
            val viewPager = jvmReader.readerViewPager
            val itemCount = viewPager.adapter?.itemCount ?: 0
            if (viewPager.currentItem >= itemCount - 1) jvmReader.getNextBookChapter()
            else viewPager.setCurrentItem(viewPager.currentItem + 1, settings.isTouchAnimation)
        }
    }

    /**
     * Mirror of nextPage: at page 0, or at the top of the list, the previous chapter loads;
     * otherwise it moves back one page or one content height.
     */
    private fun prevPage() {
        val settings = jvmReader.settings ?: return
        if (settings.viewType == JEReaderSettings.ViewType.Scroll) {
            if (isAtStart) jvmReader.getPrevBookChapter() else jvmReader.readerRecyclerView.smoothScrollBy(0, -binding.contentLayout.height)
        } else {
            val viewPager = jvmReader.readerViewPager
            if (viewPager.currentItem <= 0) jvmReader.getPrevBookChapter()
            else viewPager.setCurrentItem(viewPager.currentItem - 1, settings.isTouchAnimation)
        }
    }

    /**
     * Keyboard and remote keys: page keys (and the volume keys when the volume button setting is
     * on) turn pages, Enter/Space toggles the toolbars, Q/1 toggles marathon mode and R/3 opens the
     * settings sheet.
     */
    fun keyEvent(view: View, settings: JEReaderSettings) {
        // The view must be focusable and focused to receive key events. The listener keeps this
        // settings object, while the Q/1 key reads jvmReader.settings when pressed.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { v, keyCode, event -> onKeyEvent(this@JFReader, settings, v, keyCode, event) }
    }
}
