/*
 * A bottom menu fragment for the webtoon reader that inflates its layout, looks up each child view
 * by hand into a binding, and takes two view models from the activity. After the view exists,
 * setView registers LiveData observers through setObserve and then wires the touch, click,
 * long-press and seekbar listeners. The observers recolor the chapter buttons, switch between the
 * page seekbar and the auto-scroll controls, mark the auto-scroll state and keep the page texts in
 * sync. A seekbar drag goes through movePage, which moves the pager or the list and writes
 * currentPageLiveData, and that value flows back into the page observer. The binding and both view
 * models are lateinit and are assigned in onCreateView, so nothing else here may run before it
 * succeeds.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonViewer
import com.belnovex.mobile.ddd.presentation.util.dpToPx
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReaderBottomMenu
import com.belnovex.mobile.databinding.WebtoonReaderBottomMenuBinding

/**
 * Both view models come from the activity's ViewModelProvider, so this fragment gets the same
 * instances as any other caller in that activity that asks for these classes.
 */
class WebtoonReaderBottomMenu : BelnovexView<WebtoonReaderBottomMenuBinding>() {

    /**
     * Bound to the main looper, so the repeating long-press runnables run on the UI thread and can
     * read isPressed and call the view models.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Assigned only in onCreateView after every view lookup succeeds; reading either property
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var jvmWebtoonReaderBottomMenu: JVMWebtoonReaderBottomMenu
    lateinit var jvmWebtoonReader: JVMWebtoonReader

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned root itself.
        val view = inflater.inflate(R.layout.ddd_fragment_webtoon_reader_menu_bottom, container, false)
        // Looks up every required child view; the first missing one is reported by its id.
        var missingId = R.id.auto_scroll_container
        // Each failed lookup leaves this block through return@run, and missingId still holds the
        // id that failed; for example, if next_btn_image is absent the exception names
        // next_btn_image.
        run {
            val autoScrollContainer =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.auto_scroll_minus
            val autoScrollMinus =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.auto_scroll_plus
            val autoScrollPlus =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.auto_scroll_speed
            val autoScrollSpeed =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.auto_scroll_speed_text
            val autoScrollSpeedText =
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.bottom_container
            val bottomContainer =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.current_page_text
            val currentPageText =
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.next_btn
            val nextBtn =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.next_btn_image
            val nextBtnImage =
                ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.next_btn_text
            val nextBtnText =
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.prev_btn
            val prevBtn =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.prev_btn_image
            val prevBtnImage =
                ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.prev_btn_text
            val prevBtnText =
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            // The root is cast directly, so a layout whose root is not a ConstraintLayout throws
            // ClassCastException here.
            val rootLayout = view as ConstraintLayout
            missingId = R.id.reader_bottom_page_seekbar
            val readerBottomPageSeekbar =
                ViewBindings.findChildViewById<SeekBar>(view, missingId) ?: return@run
            missingId = R.id.toolbar_progress_container
            val toolbarProgressContainer =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.total_page_text
            val totalPageText =
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run

            // Arguments are positional and must follow the binding constructor's parameter order.
            binding = WebtoonReaderBottomMenuBinding(
                rootLayout, autoScrollContainer, autoScrollMinus, autoScrollPlus,
                autoScrollSpeed, autoScrollSpeedText, bottomContainer, currentPageText,
                nextBtn, nextBtnImage, nextBtnText, prevBtn, prevBtnImage, prevBtnText,
                readerBottomPageSeekbar, toolbarProgressContainer, totalPageText
            )
            // The view models are assigned before the root is returned so that onViewCreated,
            // which runs next, can use them.
            jvmWebtoonReader = ViewModelProvider(requireActivity())[JVMWebtoonReader::class.java]
            jvmWebtoonReaderBottomMenu =
                ViewModelProvider(requireActivity())[JVMWebtoonReaderBottomMenu::class.java]
            return binding.root
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setView()
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setView() {

        // Observers are registered with viewLifecycleOwner, so they stop when this view is
        // destroyed even if the fragment lives on.
        setObserve()
        binding.run {
            // Both containers return true for every touch, consuming it so that it does not fall
            // through to views behind them.
            toolbarProgressContainer.setOnTouchListener { v, event -> consumeTouchEvent(v, event) }

            bottomContainer.setOnTouchListener { v, event -> consumeTouch(v, event) }

            // The handlers are static companion functions, so the fragment is passed in explicitly
            // to reach its view models.
            prevBtn.setOnClickListener { onPrevChapterClick(this@WebtoonReaderBottomMenu, it) }
            nextBtn.setOnClickListener { onNextChapterClick(this@WebtoonReaderBottomMenu, it) }

            autoScrollPlus.setOnClickListener { onPlusSpeedClick(this@WebtoonReaderBottomMenu, it) }
            // Returning true consumes the long press, so the single-step click listener does not
            // also fire on release.
            autoScrollPlus.setOnLongClickListener {
                // Keeps raising the speed every 200 ms while the button stays pressed.
                handler.post(object : Runnable {

                    // The first run is posted at once and each run posts itself again, so holding
                    // for one second gives about six steps (0, 200 … 1000 ms); after release the
                    // check fails and the loop ends.
                    override fun run() {
                        if (autoScrollPlus.isPressed) {
                            // While the toolbar animates, the step is skipped but the loop keeps
                            // polling, so changes resume once the animation ends.
                            if (jvmWebtoonReader.isToolbarNotAnimating) {
                                jvmWebtoonReaderBottomMenu.plusAutoScrollSpeed()
                                jvmWebtoonReader.resetToolbarRunnable()
                            }
                            handler.postDelayed(this, 200)
                        }
                    }

                })
                true
            }
            autoScrollMinus.setOnClickListener { onMinusSpeedClick(this@WebtoonReaderBottomMenu, it) }
            // Mirrors the plus button's repeat loop and its guard, but lowers the speed.
            autoScrollMinus.setOnLongClickListener {
                // Keeps lowering the speed every 200 ms while the button stays pressed.
                handler.post(object : Runnable {

                    override fun run() {
                        if (autoScrollMinus.isPressed) {
                            if (jvmWebtoonReader.isToolbarNotAnimating) {
                                jvmWebtoonReaderBottomMenu.minusAutoScrollSpeed()
                                jvmWebtoonReader.resetToolbarRunnable()
                            }
                            handler.postDelayed(this, 200)
                        }
                    }

                })
                true
            }
            autoScrollSpeed.setOnClickListener { onAutoScrollToggleClick(this@WebtoonReaderBottomMenu, it) }

            // The thumb listener only swaps drawables and returns false, so the SeekBar still
            // handles the drag itself.
            readerBottomPageSeekbar.setOnTouchListener { v, event ->
                onSeekThumbTouch(this@WebtoonReaderBottomMenu, this, v, event)
            }
            readerBottomPageSeekbar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekbar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // The observers below also set progress, which calls this with fromUser false;
                    // the guard stops those updates from calling movePage again.
                    if (fromUser) {
                        // Stays true for the whole drag and is cleared in onStopTrackingTouch.
                        jvmWebtoonReader.isMovingByProgressBar = true
                        seekbar?.run {
                            // In page-left mode the bar runs the other way, so the page is max
                            // minus progress; with max 9 and progress 2 the reader goes to page 7.
                            // The page observer applies the same inversion.
                            movePage(jvmWebtoonReader.isRowTypePageLeft.let {
                                if (it) this.max - this.progress else this.progress
                            })
                        }
                        jvmWebtoonReader.resetToolbarRunnable()
                    }
                }

                override fun onStartTrackingTouch(seekbar: SeekBar?) {}

                override fun onStopTrackingTouch(seekbar: SeekBar?) {
                    jvmWebtoonReader.isMovingByProgressBar = false
                }
            })

        }
    }

    /**
     * Any view type other than SCROLL, including a null settings object, goes to the pager without
     * smooth scrolling; SCROLL goes to the RecyclerView. A null position does nothing in either
     * branch.
     */
    private fun movePage(position: Int?) {
        if (jvmWebtoonReader.settings?.viewType != JEWebtoonReaderSettings.ViewType.SCROLL) {
            position?.let {
                jvmWebtoonReader.readerViewPager.setCurrentItem(it, false)
            }
        } else {
            // Posting defers the scroll to a later pass of the main looper, and itemCount is read
            // only at that point.
            jvmWebtoonReader.readerRecyclerView.post {
                jvmWebtoonReader.readerRecyclerView.layoutManager?.run {
                    val bottom = itemCount
                    position?.let { position ->
                        if (position != RecyclerView.NO_POSITION && position < bottom) {
                            scrollToPosition(position)
                            // In two-page mode the stored page is twice the position, so position
                            // 3 becomes page 6. Setting this value triggers the page observer,
                            // which updates the seekbar and saves the position.
                            jvmWebtoonReader.currentPageLiveData.value =
                                if (jvmWebtoonReader.isTwoPage) position * 2 else position
                        }
                    }
                }
            }
        }

    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setObserve() {
        binding.run {
            // Colors are resolved once per setObserve call; when the fragment has no context, the
            // fallbacks are black for content and gray for disabled.
            val contentsColor = context?.let {
                ContextCompat.getColor(
                    it,
                    R.color.ddd_cm_contents
                )
            } ?: Color.BLACK
            context?.let {
                ContextCompat.getColor(
                    it,
                    R.color.ddd_cs_hex_FF8C22
                )
            }
            val disabledColor = context?.let {
                ContextCompat.getColor(
                    it,
                    R.color.ddd_primary_50
                )
            } ?: Color.GRAY

            // The seekbar colors are resolved through the activity, with black and gray as
            // fallbacks.
            val seekbarColorBlack = activity?.let {
                ContextCompat.getColor(
                    it,
                    R.color.ddd_primary_90
                )
            } ?: Color.BLACK

            val seekbarColorGray = activity?.let {
                ContextCompat.getColor(
                    it,
                    R.color.ddd_primary_40
                )
            } ?: Color.GRAY

            // Runs on each viewer update; it only changes colors and visibility, never the click
            // handlers.
            jvmWebtoonReader.jeWebtoonViewerLiveData.observe(viewLifecycleOwner) {
                // A button looks enabled only when its neighbor's idx is non-null and non-empty,
                // so an empty idx shows the disabled color. Its click still calls the chapter
                // request.
                if (it.prevView?.idx != null && it.prevView!!.idx?.isNotEmpty() == true) {
                    prevBtnImage.setColorFilter(contentsColor)
                    prevBtnText.setTextColor(contentsColor)
                } else {
                    prevBtnImage.setColorFilter(disabledColor)
                    prevBtnText.setTextColor(disabledColor)
                }

                if (it.nextView?.idx != null && it.nextView!!.idx?.isNotEmpty() == true) {
                    nextBtnImage.setColorFilter(contentsColor)
                    nextBtnText.setTextColor(contentsColor)
                } else {
                    nextBtnImage.setColorFilter(disabledColor)
                    nextBtnText.setTextColor(disabledColor)
                }

                toolbarProgressContainer.visibility =
                    if (it.rowType != JEWebtoonViewer.RowType.Scroll) View.VISIBLE else View.GONE

                // Page-left mode swaps the track and progress tints so that they match the
                // inverted progress value.
                if (jvmWebtoonReader.isRowTypePageLeft) {
                    readerBottomPageSeekbar.progressBackgroundTintList =
                        ColorStateList.valueOf(seekbarColorBlack)
                    readerBottomPageSeekbar.progressTintList =
                        ColorStateList.valueOf(seekbarColorGray)
                } else {
                    readerBottomPageSeekbar.progressBackgroundTintList =
                        ColorStateList.valueOf(seekbarColorGray)
                    readerBottomPageSeekbar.progressTintList =
                        ColorStateList.valueOf(seekbarColorBlack)
                }

                // Final visibility: when neither the row type nor the settings view type is
                // scroll, the page bar is shown and auto-scroll is hidden; otherwise the page bar
                // is hidden and auto-scroll shows only when isAutoScrollVisible is true.
                if (it.rowType != JEWebtoonViewer.RowType.Scroll) {
                    if (jvmWebtoonReader.settingsLiveData.value?.viewType != JEWebtoonReaderSettings.ViewType.SCROLL) {
                        autoScrollContainer.visibility = View.GONE
                        toolbarProgressContainer.visibility = View.VISIBLE
                    } else {
                        autoScrollContainer.visibility =
                            if (jvmWebtoonReader.settings?.isAutoScrollVisible == true) View.VISIBLE else View.GONE
                        toolbarProgressContainer.visibility = View.GONE
                    }
                } else {
                    autoScrollContainer.visibility =
                        if (jvmWebtoonReader.settings?.isAutoScrollVisible == true) View.VISIBLE else View.GONE
                    toolbarProgressContainer.visibility = View.GONE
                }

            }

            // Applies the same rule from settings alone. Several observers write
            // autoScrollContainer's visibility, and whichever runs last decides it.
            jvmWebtoonReader.settingsLiveData.observe(viewLifecycleOwner) {
                if (it.viewType != JEWebtoonReaderSettings.ViewType.SCROLL) {
                    autoScrollContainer.visibility = View.GONE
                    toolbarProgressContainer.visibility = View.VISIBLE
                } else {
                    autoScrollContainer.visibility =
                        if (it.isAutoScrollVisible == true) View.VISIBLE else View.GONE
                    toolbarProgressContainer.visibility = View.GONE
                }
            }

            jvmWebtoonReader.autoScrollVisibilityLiveData.observe(viewLifecycleOwner) {
                // A null value throws NullPointerException through !!.
                autoScrollContainer.visibility = if (it!!) View.VISIBLE else View.GONE
            }

            // The stroke is drawn only when the label's background is a GradientDrawable; the
            // scroller calls still run either way.
            jvmWebtoonReader.autoScrollStateLiveData.observe(viewLifecycleOwner) {
                val background = autoScrollSpeedText.background
                val gradientDrawable = background as? GradientDrawable
                when (it) {
                    AutoScrollState.START -> {
                        context?.run {
                            gradientDrawable?.setStroke(
                                dpToPx(3f),
                                ContextCompat.getColor(this, R.color.ddd_cs_hex_00D02E)
                            )
                        }
                        jvmWebtoonReader.autoScroller?.startAutoScroll(jvmWebtoonReader.autoScrollSpeed)
                    }
                    AutoScrollState.PAUSE -> {
                        context?.run {
                            gradientDrawable?.setStroke(
                                dpToPx(3f),
                                ContextCompat.getColor(this, R.color.ddd_cs_hex_FF7F00)
                            )
                        }
                        // PAUSE and STOP both stop the scroller and differ only in stroke color.
                        jvmWebtoonReader.autoScroller?.stopAutoScroll()
                    }
                    AutoScrollState.STOP -> {
                        context?.run {
                            gradientDrawable?.setStroke(
                                dpToPx(3f),
                                ContextCompat.getColor(this, R.color.ddd_cs_hex_AAAAAA)
                            )
                        }
                        jvmWebtoonReader.autoScroller?.stopAutoScroll()
                    }
                    else -> {}
                }
                // Updated for every state, including unmatched ones; a speed of 2 shows "2x".
                autoScrollSpeedText.text = "${jvmWebtoonReader.autoScrollSpeed}x"
            }

            jvmWebtoonReader.currentPageLiveData.observe(viewLifecycleOwner) { position ->
                val pageCount = jvmWebtoonReader.run {
                    if (recyclerViewAdapter.itemCount == 0) {
                        if (isTwoPage) viewPagerAdapter.imageList.size else viewPagerAdapter.itemCount
                    } else recyclerViewAdapter.itemCount
                }

                // With 20 pages the max is 19; position 4 in page-left mode gives progress 15, and
                // the texts read "5" and "20".
                readerBottomPageSeekbar.max = pageCount - 1
                readerBottomPageSeekbar.progress = position.let {
                    if (jvmWebtoonReader.isRowTypePageLeft) (pageCount - 1) - it else it
                }
                totalPageText.text = pageCount.toString()
                currentPageText.text = "${position + 1}"

                // The last page resets the saved reading position.
                if (position == (pageCount - 1)) {
                    // With 20 pages, reaching position 19 saves 0 instead of 19.
                    jvmWebtoonReader.saveReadingPosition(0)
                } else {
                    jvmWebtoonReader.saveReadingPosition(position)
                }
            }

            // Recomputes the bar when the total changes and treats a missing current page as 0;
            // with a total of 10 and page 3 in page-left mode, the progress is 6. The elvis
            // applies only to the else branch.
            jvmWebtoonReader.totalPageLiveData.observe(viewLifecycleOwner) {
                readerBottomPageSeekbar.max = it - 1
                readerBottomPageSeekbar.progress =
                    if (jvmWebtoonReader.isRowTypePageLeft) (it - 1) - (jvmWebtoonReader.currentPageLiveData.value ?: 0) else jvmWebtoonReader.currentPageLiveData.value
                        ?: 0
                totalPageText.text = "$it"
            }

        }
    }

    companion object {

        /**
         * Both consume every touch and ignore their arguments.
         */
        @JvmStatic
        fun consumeTouchEvent(view: View, event: MotionEvent) = true

        @JvmStatic
        fun consumeTouch(view: View, event: MotionEvent) = true

        @JvmStatic
        fun onPrevChapterClick(view: WebtoonReaderBottomMenu, event: View) {
            // Requested whatever color the button currently has.
            view.jvmWebtoonReader.getPrevBookChapter()
        }

        @JvmStatic
        fun onPlusSpeedClick(view: WebtoonReaderBottomMenu, event: View) {
            // Skipped while the toolbar animates; after a change the toolbar timer is reset so the
            // menu stays open.
            if (view.jvmWebtoonReader.isToolbarNotAnimating) {
                view.jvmWebtoonReaderBottomMenu.plusAutoScrollSpeed()
                view.jvmWebtoonReader.resetToolbarRunnable()
            }
        }

        @JvmStatic
        private fun onMinusSpeedClick(view: WebtoonReaderBottomMenu, event: View) {
            if (view.jvmWebtoonReader.isToolbarNotAnimating) {
                view.jvmWebtoonReaderBottomMenu.minusAutoScrollSpeed()
                view.jvmWebtoonReader.resetToolbarRunnable()
            }
        }

        // The name the merged click dispatcher calls for the minus button.
        @JvmStatic
        fun onClickView(view: WebtoonReaderBottomMenu, event: View) = onMinusSpeedClick(view, event)

        @JvmStatic
        fun onAutoScrollToggleClick(view: WebtoonReaderBottomMenu, event: View) {
            // STOP starts auto-scroll; any other state, including null, stops it and resets the
            // toolbar timer. Starting does not reset the timer.
            if (view.jvmWebtoonReader.isToolbarNotAnimating) {
                if (view.jvmWebtoonReader.autoScrollStateLiveData.value == AutoScrollState.STOP) {
                    view.jvmWebtoonReader.startAutoScroll()
                } else {
                    view.jvmWebtoonReader.stopAutoScroll()
                    view.jvmWebtoonReader.resetToolbarRunnable()
                }
            }
        }

        @JvmStatic
        fun onNextChapterClick(view: WebtoonReaderBottomMenu, event: View) {
            // Requested whatever color the button currently has.
            view.jvmWebtoonReader.getNextBookChapter()
        }

        /**
         * Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change the thumb; other actions leave it
         * as it is.
         */
        @JvmStatic
        fun onSeekThumbTouch(
            view: WebtoonReaderBottomMenu,
            binding: WebtoonReaderBottomMenuBinding,
            v: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                // The pressed thumb is shown while the finger is down and restored on ACTION_UP or
                // ACTION_CANCEL.
                MotionEvent.ACTION_DOWN -> {
                    view.context?.run {
                        binding.readerBottomPageSeekbar.thumb =
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.ddd_webtoon_reader_page_seekbar_thumb_pressed
                            )
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.context?.run {
                        binding.readerBottomPageSeekbar.thumb =
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.ddd_webtoon_reader_page_seekbar_thumb
                            )
                    }
                }
            }
            // Returning false lets the SeekBar process the same event, so dragging still moves the
            // thumb and fires onProgressChanged.
            return false
        }
    }
}
