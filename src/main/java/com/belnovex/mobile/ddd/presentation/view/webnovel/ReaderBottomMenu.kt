/*
 * Inflates the reader's bottom menu, resolves every child view into a PlayerPanelBinding, and
 * fetches two view models, JVMReader and JVMReaderBottomMenu, from the activity's
 * ViewModelProvider. onViewCreated then runs setView, which first registers LiveData observers
 * that repaint the seek bar, page counters, favourite tint, auto-scroll and TTS controls, and then
 * wires click, long-press and touch listeners. Most listeners forward to @JvmStatic companion
 * functions that take the fragment as a parameter and act through its view models, dialogs and
 * activity. The main-looper handler is shared by the press-and-hold speed repeaters and by the
 * delayed runnable posted after comments open.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import app.analytics.AnalyticsLogger
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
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
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBindings
import app.auth2.UserManager
import com.belnovex.mobile.ActivityBookSupportV2
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.domain.entity.JEChapter
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.entity.TTSState
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexNumberPickerDialog
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderBottomMenu
import app.ui.binding.PlayerPanelBinding
import app.prefs.PrefsHelper
import app.util.AppUtils
import java.util.Locale

/**
 * binding, jvmReader and jvmReaderBottomMenu are all assigned inside onCreateView, so every other
 * method here depends on onCreateView having returned normally; touching a lateinit field earlier
 * throws UninitializedPropertyAccessException.
 */
class ReaderBottomMenu : BelnovexView<PlayerPanelBinding>() {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread and may touch views; the
     * two long-press repeaters and the runnable posted from openComments all go through this one
     * instance.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Comes from ViewModelProvider(requireActivity()), so this fragment shares the instance with
     * anything else that asks the same activity's provider for JVMReader.
     */
    lateinit var jvmReader: JVMReader
    lateinit var jvmReaderBottomMenu: JVMReaderBottomMenu

    /**
     * The layout is inflated with attachToRoot false, because the fragment manager attaches the
     * returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_reader_menu_bottom, container, false)
        // Looks up every child view; the id of the first missing one is reported below
        var id = R.id.auto_scroll_container
        // The labelled run block lets each failed lookup leave early through return@bind; id still
        // holds the last id tried, and the throw below turns it into a resource name.
        run bind@{
            val autoScrollContainer = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.auto_scroll_minus
            val autoScrollMinus = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.auto_scroll_plus
            val autoScrollPlus = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.auto_scroll_speed
            val autoScrollSpeed = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.auto_scroll_speed_text
            val autoScrollSpeedText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.bottom_comment_count
            val bottomCommentCount = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.favorite_text
            val favoriteText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.reader_bottom_comment
            val readerBottomComment = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            // The root is cast rather than looked up, so a layout whose root is not a
            // ConstraintLayout fails here with ClassCastException instead of the missing-view
            // message.
            val rootLayout = view as ConstraintLayout
            id = R.id.reader_bottom_current_page_textview
            val currentPageTextView = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.reader_bottom_left_menu
            val leftMenu = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.reader_bottom_page_seekbar
            val pageSeekBar = ViewBindings.findChildViewById<SeekBar>(view, id) ?: return@bind
            id = R.id.reader_bottom_total_page_textview
            val totalPageTextView = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.reader_bottom_tts_menu
            val ttsMenu = ViewBindings.findChildViewById<View>(view, id) ?: return@bind
            id = R.id.reader_next_text
            val nextText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.reader_page_slash
            // The result is discarded; the lookup only checks that this view exists, and it is not
            // passed to the binding.
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.reader_prev_text
            val prevText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.reader_toolbar_favorite_button
            val favoriteButton = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.reader_toolbar_favorite_image
            val favoriteImage = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = R.id.reader_toolbar_next_button_image
            val nextButtonImage = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = R.id.reader_toolbar_prev_button_image
            val prevButtonImage = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = R.id.reader_toolbar_recommend_button
            val recommendButton = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.reader_toolbar_recommend_image
            val recommendImage = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = R.id.reader_toolbar_support_button
            val supportButton = ViewBindings.findChildViewById<View>(view, id) ?: return@bind
            id = R.id.reader_toolbar_support_image
            // Presence check only, like the slash text above; this image is not handed to
            // PlayerPanelBinding.
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = R.id.recommend_text
            val recommendText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.toolbar_bottom_icon_container
            val iconContainer = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.toolbar_progress_container
            val progressContainer = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.tts_close_btn
            val ttsCloseButton = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.tts_container
            val ttsContainer = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.tts_next_btn
            val ttsNextButton = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = R.id.tts_play_btn
            val ttsPlayButton = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = R.id.tts_previous_btn
            val ttsPreviousButton = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = R.id.tts_progress_bar
            val ttsProgressBar = ViewBindings.findChildViewById<ProgressBar>(view, id) ?: return@bind
            id = R.id.tts_speed
            val ttsSpeed = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.tts_speed_text
            val ttsSpeedText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.tts_timer
            val ttsTimer = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.tts_timer_text
            val ttsTimerText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.tts_voice
            val ttsVoice = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.tts_voice_text
            val ttsVoiceText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.viewer_toolbar_next_button
            val nextButton = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.viewer_toolbar_prev_button
            val prevButton = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            // Arguments are positional and many share a type, so reordering two LinearLayouts or
            // TextViews here still compiles but wires the wrong views to the wrong binding fields.
            binding = PlayerPanelBinding(
                rootLayout, autoScrollContainer, autoScrollMinus, autoScrollPlus, autoScrollSpeed,
                autoScrollSpeedText, bottomCommentCount, favoriteText, readerBottomComment, currentPageTextView,
                leftMenu, pageSeekBar, totalPageTextView, ttsMenu, nextText, prevText, favoriteButton,
                favoriteImage, nextButtonImage, prevButtonImage, recommendButton, recommendImage, supportButton,
                recommendText, iconContainer, progressContainer, ttsCloseButton, ttsContainer, ttsNextButton,
                ttsPlayButton, ttsPreviousButton, ttsProgressBar, ttsSpeed, ttsSpeedText, ttsTimer, ttsTimerText,
                ttsVoice, ttsVoiceText, nextButton, prevButton
            )
            // The view models are fetched only after every view was found, so on the failure path
            // they stay uninitialised, but the exception below ends the fragment's creation
            // anyway.
            jvmReader = ViewModelProvider(requireActivity()).get(JVMReader::class.java)
            jvmReaderBottomMenu = ViewModelProvider(requireActivity()).get(JVMReaderBottomMenu::class.java)
            // Because run is inline, this return leaves onCreateView itself, so the throw after
            // the block is reached only when some lookup returned null.
            return binding.rootLayout
        }
        // getResourceName yields the full package:type/entry name of the id that was missing.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }

    /**
     * setView and setObserve carry the same API annotation, so this caller needs it too.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setView()
    }

    /**
     * Moves the reader to a 0-based page. In Scroll mode the move is posted to the RecyclerView so
     * it runs after pending layout, and is bounds-checked: with 10 items, positions 0 to 9 scroll,
     * while 10, -1 or null are ignored. Any other view type, including a null settings object,
     * takes the pager branch, which sets currentItem without a range check.
     */
    private fun movePage(currentPosition: Int?) {
        val settings =  jvmReader.settings
        if (settings?.viewType == JEReaderSettings.ViewType.Scroll) {
            jvmReader.readerRecyclerView.post {
                jvmReader.readerRecyclerView.layoutManager?.let { layoutManager ->
                    val itemCount = layoutManager.itemCount
                    if (currentPosition != null && currentPosition != -1 && currentPosition < itemCount) {
                        layoutManager.scrollToPosition(currentPosition)
                        // Setting the page LiveData runs the page observer below, which sets
                        // seekBar.progress from code; that callback arrives with fromUser false,
                        // so it does not call movePage again.
                        jvmReader.currentPageLiveData.value = currentPosition
                    }
                }
            }
        } else {
            if (currentPosition != null) {
                jvmReader.readerViewPager.currentItem = currentPosition
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setObserve() {
        // Colours are resolved once, when the observers are registered; without a context each
        // falls back to a platform constant.
        val colorPrimary = context?.let { ContextCompat.getColor(it, R.color.ddd_cs_hex_227BF3) } ?: Color.BLUE
        val colorMainText = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_contents) } ?: Color.BLACK
        val colorIcon = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_icon) } ?: Color.BLACK
        val colorOriginal = context?.let { ContextCompat.getColor(it, R.color.ddd_cs_hex_B3B3B3) } ?: Color.GRAY

        // A chapter marked favourite tints playIcon and albumView with the primary colour; a null
        // chapter or a non-favourite one uses the icon and main-text colours.
        jvmReader.toolbarJeChapterLiveData.observe(viewLifecycleOwner, Observer { chapter ->
            if (chapter?.isFavorite == true) {
                binding.playIcon.setColorFilter(colorPrimary)
                binding.albumView.setTextColor(colorPrimary)
            } else {
                binding.playIcon.setColorFilter(colorIcon)
                binding.albumView.setTextColor(colorMainText)
            }
            // nextView is dimmed when sortno is 1 or lower: sortno 1 gives colorOriginal, sortno 2
            // gives colorMainText.
            binding.nextView.setTextColor(if (jvmReader.sortno > 1) colorMainText else colorOriginal)
        })

        // Falls back to "1.0x" when settings, ttsSetting or speed is null, the same default
        // setView writes at start-up.
        jvmReader.settingsLiveData.observe(viewLifecycleOwner, Observer { settings ->
            binding.queueView.text = settings?.ttsSetting?.speed ?: "1.0x"
        })

        // Two observers watch the same LiveData; each emission runs both, this one first, since it
        // was registered first. volumeLayout counts as selected for every state other than STOP.
        jvmReader.autoScrollStateLiveData.observe(viewLifecycleOwner, Observer { state ->
            binding.volumeLayout.isSelected = state != AutoScrollState.STOP
        })
        // A bound reference to invoke on a new AutoScrollStateObserver that holds the binding and
        // this fragment; the settings observer on the next line is built the same way.
        jvmReader.autoScrollStateLiveData.observe(viewLifecycleOwner, AutoScrollStateObserver(binding, this)::invoke)
        jvmReader.settingsLiveData.observe(viewLifecycleOwner, ScrollLayoutUpdater(binding, this)::invoke)

        // Page changes update the seek bar, counters, saved position and progress bar. With 10
        // items at position 4: max 9, progress 4, durationView "10", elapsedView "5", position 4
        // is saved, and loadingBar shows 4*100/10 = 40.
        jvmReader.currentPageLiveData.observe(viewLifecycleOwner, Observer { currentPosition ->
            val itemCount = jvmReader.readerAdapter.itemCount
            val totalPageCount = itemCount - 1
            val currentPageCount = currentPosition + 1
            binding.seekBar.max = totalPageCount
            binding.seekBar.progress = currentPosition
            binding.durationView.text = itemCount.toString()
            binding.elapsedView.text = currentPageCount.toString()
            // Reaching the last page saves position 0 instead of the last index, so the saved
            // position restarts from the first page.
            if (currentPosition == totalPageCount) {
                jvmReader.saveReadingPosition(currentPagePosition = 0)
            } else {
                jvmReader.saveReadingPosition(currentPagePosition = currentPosition)
            }

            // loadingBar is only updated on API 24 and up, and only with at least one item, so the
            // division below never divides by zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (itemCount > 0) {
                    // Integer division rounds down, so on the last page of 10 items the bar shows
                    // 9*100/10 = 90.
                    val progress = ((currentPosition) * 100) / (itemCount)
                    binding.loadingBar.progress = progress
                }
            }
        })

        // The emitted value is ignored; the maximum and total are read from the adapter's current
        // item count, so 12 items give max 11 and durationView "12".
        jvmReader.totalPageLiveData.observe(viewLifecycleOwner, Observer {
            val itemCount = jvmReader.readerAdapter.itemCount
            binding.seekBar.max = itemCount - 1
            binding.durationView.text = itemCount.toString()
        })

        // TTS state changes are handled by a TtsStateObserver that holds the binding and this
        // fragment.
        jvmReader.ttsState.observe(viewLifecycleOwner, TtsStateObserver(binding, this)::invoke)

        jvmReader.ttsVoiceKoreanName.observe(viewLifecycleOwner, Observer { name ->
            binding.optionView.text = name
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setView() {
        // Observers are registered before any listener is attached.
        setObserve()

        // These panels swallow touches so they don't reach the reader underneath
        binding.moreLayout.setOnTouchListener { v, event -> consumeTouch(v, event) }
        // Both panels use consumeTouchMove, which like consumeTouch returns true for every event,
        // so none of their touches reach the views beneath.
        binding.shareLayout.setOnTouchListener { v, event -> consumeTouchMove(v, event) }
        binding.infoLayout.setOnTouchListener { v, event -> consumeTouchMove(v, event) }
        // bottomLayout asks for the chapter before the current one, settingLayout below for the
        // one after it.
        binding.bottomLayout.setOnClickListener { onViewClick(this@ReaderBottomMenu, it) }

        binding.settingLayout.setOnClickListener { openNextChapter(this@ReaderBottomMenu, it) }
        // Merges two sources into one signal: each emission stores a fresh Object, so the value
        // differs every time, whichever list or count changed.
        val commentVisibilityData: MediatorLiveData<Any> = MediatorLiveData()
        commentVisibilityData.addSource(jvmReader.commentsCnt, Observer { _ ->
            commentVisibilityData.value = Object()
        })
        commentVisibilityData.addSource(jvmReader.jeCommentList, Observer { _ ->
            commentVisibilityData.value = Object()
        })

        // A MediatorLiveData only subscribes to its sources while it has an active observer, so
        // this registration, though its body is empty, is what keeps the two sources attached
        // during the view's lifecycle.
        commentVisibilityData.observe(
            viewLifecycleOwner,
            Observer {
            }
        )
        binding.seekLayout.setOnClickListener { openChapterMenu(this@ReaderBottomMenu, it) }

        // Comments are enabled only when chkComment reads "true" after lowercasing, so "TRUE" also
        // counts; any other value dims the button to half opacity and makes it show the
        // unavailable dialog instead.
        if (jvmReader.book.chkComment.lowercase(Locale("true")) == "true") {
            binding.progressLayout.setOnClickListener { openComments(this@ReaderBottomMenu, it) }
        } else {
            binding.progressLayout.alpha = 0.5f
            binding.progressLayout.setOnClickListener { showCommentsUnavailable(this@ReaderBottomMenu, it) }
        }

        jvmReader.commentsCnt.observe(viewLifecycleOwner, Observer {
            // The value is read from commentsCnt again rather than from the observer argument;
            // exactly "0" shows the bare label with no number.
            if (jvmReader.commentsCnt.value == "0") {
                binding.artistView.text = "댓글"
            } else {
                // Otherwise the count is parsed with toInt, which throws NumberFormatException on
                // a non-numeric string, and the number is passed through AppUtils.formatCount
                // before being appended.
                binding.artistView.text = "댓글 ${jvmReader.commentsCnt.value?.let { count ->
                    AppUtils.formatCount(
                        count.toInt()
                    )
                }}"
            }
        })

        // favoriteLayout goes to onRecommendClick, previousLayout to onFavoriteClick and divider2
        // to onSupportClick.
        binding.favoriteLayout.setOnClickListener { onRecommendClick(this@ReaderBottomMenu, it) }

        binding.previousLayout.setOnClickListener { onFavoriteClick(this@ReaderBottomMenu, it) }
        binding.divider2.setOnClickListener { onSupportClick(this@ReaderBottomMenu, it) }

        // A tap changes the speed once, and only while no toolbar is animating; the long-press
        // repeater below skips that animation check.
        binding.shuffleLayout.setOnClickListener { increaseAutoScrollSpeed(this@ReaderBottomMenu, it) }
        // Returning true from the long-click listener consumes the press, so releasing the finger
        // does not also fire the single-tap listener.
        binding.shuffleLayout.setOnLongClickListener {
            // Keeps raising the speed while the button stays pressed
            val runnable = object : Runnable {
                override fun run() {
                    // The runnable re-posts itself every 100 ms and stops once the view is no
                    // longer pressed; holding for about one second adds roughly ten steps.
                    if (binding.shuffleLayout.isPressed) {
                        jvmReaderBottomMenu.plusAutoScrollSpeed()
                        jvmReader.resetToolbarRunnable()
                        handler.postDelayed(this, 100L)
                    }
                }
            }
            handler.post(runnable)
            true
        }

        // The mirror of the plus button: a single tap lowers the speed once, a held press lowers
        // it every 100 ms.
        binding.repeatLayout.setOnClickListener { decreaseAutoScrollSpeed(this@ReaderBottomMenu, it) }
        binding.repeatLayout.setOnLongClickListener {
            // Keeps lowering the speed while the button stays pressed
            val runnable = object : Runnable {
                override fun run() {
                    if (binding.repeatLayout.isPressed) {
                        jvmReaderBottomMenu.minusAutoScrollSpeed()
                        jvmReader.resetToolbarRunnable()
                        handler.postDelayed(this, 100L)
                    }
                }
            }
            handler.post(runnable)
            true
        }

        // Starts auto-scroll when it is stopped and stops it otherwise; see toggleAutoScroll.
        binding.volumeLayout.setOnClickListener { toggleAutoScroll(this@ReaderBottomMenu, it) }
        val pressedThumbResId = R.drawable.ddd_reader_page_seekbar_thumb_pressed // Pressed 상태의 이미지 리소스 ID

        // Only swaps the thumb image on down and up (or cancel); returning false leaves dragging
        // to the seekbar itself.
        binding.seekBar.setOnTouchListener { _, event ->
            // MotionEvent 처리
            when (event.action) {
                // Context may be null once the fragment is detached; in that case the thumb is
                // left as it is.
                MotionEvent.ACTION_DOWN -> {
                    context?.let {
                        binding.seekBar.thumb = ContextCompat.getDrawable(
                            it, pressedThumbResId)
                    }
                }

                // CANCEL is handled too, so a gesture taken over by a parent still restores the
                // normal thumb.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    context?.let {
                        binding.seekBar.thumb = ContextCompat.getDrawable(it, R.drawable.ddd_reader_page_seekbar_thumb)
                    }
                }
            }
            false // 이벤트는 seekBar에 그대로 전달됨
        }

        // Only drags made by the user move the page, and isMovingByProgressBar stays true from the
        // first such change until the finger lifts.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    jvmReader.isMovingByProgressBar = true
                    // seekBar.progress equals the progress argument here; movePage takes it as a
                    // 0-based page index.
                    movePage(seekBar?.progress)
                    jvmReader.resetToolbarRunnable()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                jvmReader.isMovingByProgressBar = false
            }

        })

        // Switches the menu into TTS mode: state goes to STOP rather than START, infoLayout is
        // shown, the timer label is reset, auto-scroll is stopped, the TTS settings are applied
        // and speedLayout is hidden. The notification is created only when ttsOsPlayerManager
        // exists.
        binding.divider.setOnClickListener {
            jvmReader.ttsState.value = TTSState.STOP
            binding.infoLayout.visibility = View.VISIBLE
            binding.modeView.text = "타이머"
            jvmReader.resetToolbarRunnable()
            jvmReader.stopAutoScroll()
            jvmReader.setTTSSettings()
            binding.speedLayout.visibility = View.GONE
            jvmReader.ttsOsPlayerManager?.createTTSNotification(jvmReader.activity)
        }
        // Play/pause for TTS; the first play after opening starts from the first visible item (see
        // toggleTts).
        binding.shareIcon.setOnClickListener { toggleTts(this@ReaderBottomMenu, it) }

        binding.optionLayout.setOnClickListener { openVoicePicker(this@ReaderBottomMenu, it) }
        // 배속 동작
        binding.queueLayout.setOnClickListener { openSpeedPicker(this@ReaderBottomMenu, binding, it) }
        // Seeds the speed label once from the current settings; later changes come through the
        // settings observer.
        val ttsSetting = jvmReader.settings?.ttsSetting
        val speed = ttsSetting?.speed ?: "1.0x"
        binding.queueView.text = speed
        // The timer dialog has two pickers, the first limited to 0 through 23 and the second to 0
        // through 59; the confirm button runs TimerStartListener with this fragment and the
        // binding.
        binding.modeLayout.setOnClickListener {
            BelnovexNumberPickerDialog.showBottomDialog(
                activity,
                jvmReader,
                isTwoNumberPicker = true,
                firstMinNumber = 0,
                firstMaxNumber = 23,
                secondMinNumber = 0,
                secondMaxNumber = 59,
                isSecondLayoutVisible = true,
                secondBtnAction = TimerStartListener(this, binding)
            )
        }


        // moreIcon plays the previous line, infoIcon the next line, and countView closes the TTS
        // panel.
        binding.moreIcon.setOnClickListener { playPreviousTtsLine(this@ReaderBottomMenu, it) }
        binding.infoIcon.setOnClickListener { playNextTtsLine(this@ReaderBottomMenu, it) }
        binding.countView.setOnClickListener { closeTts(this@ReaderBottomMenu, it) }
    }

    // The static forms the merged click dispatchers call; the listeners above go through them too.
    companion object {
        // Touch consumers of the panels, so touches there do not reach the reader underneath.
        @JvmStatic
        fun consumeTouch(v: View?, event: MotionEvent?) = true

        /**
         * Returns true for every event, including moves, so it behaves exactly like consumeTouch.
         */
        @JvmStatic
        fun consumeTouchMove(v: View?, event: MotionEvent?) = true

        /**
         * Loads the chapter at sortno - 1, for example 4 when sortno is 5; no lower bound is
         * checked here.
         */
        @JvmStatic
        fun onViewClick(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                jvmReader.getPrevBookChapter(jvmReader.sortno - 1)
            }
        }

        /**
         * Loads the chapter at sortno + 1, for example 6 when sortno is 5; no upper bound is
         * checked here.
         */
        @JvmStatic
        fun openNextChapter(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                jvmReader.getNextBookChapter(jvmReader.sortno + 1)
            }
        }

        /**
         * Animates the left menu with the reader view model as its model, and logs the button
         * click only while a context is attached.
         */
        @JvmStatic
        fun openChapterMenu(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                jvmReader.leftMenu.animateToolbar(model = jvmReader)
                context?.let {
                    AnalyticsLogger.INSTANCE.logButtonClick(it, "joa-viewerBottom-chapters")
                }
            }
        }

        /**
         * The token check comes first, so a user without a valid token gets the login dialog,
         * carrying getReturnPage, and nothing is recommended.
         */
        @JvmStatic
        fun onRecommendClick(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                if (!UserManager.hasValidToken(requireContext())) {
                    BelnovexAlertDialog.loginDialog(activity, jvmReader, jvmReader.getReturnPage())
                } else {
                    jvmReaderBottomMenu.recommendChapter()
                }
            }
        }

        /**
         * After the same login check, asks for confirmation before changing the favourite; the
         * confirm button runs FavoriteAction and the other button EmptyFavoriteAction.
         */
        @JvmStatic
        fun onFavoriteClick(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                if (!UserManager.hasValidToken(requireContext())) {
                    BelnovexAlertDialog.loginDialog(activity, jvmReader, jvmReader.getReturnPage())
                } else {
                    // This reads jeChapterLiveData, while the favourite tint in setObserve follows
                    // toolbarJeChapterLiveData; a null chapter yields the register prompt.
                    val chapter: JEChapter? = jvmReader.jeChapterLiveData.value
                    BelnovexAlertDialog.showDialog(
                        activity,
                        viewModel = jvmReader,
                        message = if (chapter != null && chapter.isFavorite) "선호작품에서 해제하시겠습니까?" else "선호작품에 등록하시겠습니까?",
                        firstBtnAction = EmptyFavoriteAction,
                        secondBtnAction = FavoriteAction(this)
                    )
                }
            }
        }

        @JvmStatic
        fun onSupportClick(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                // The coupon count is read before the login check, and only the exact string "0"
                // counts as out of coupons; any other value, including null, opens the support
                // screen.
                val supportCoupon = PrefsHelper.getString(context, "int_user_support_coupon")
                if (!UserManager.hasValidToken(requireContext())) {
                    BelnovexAlertDialog.loginDialog(activity, jvmReader, jvmReader.getReturnPage())
                } else if (supportCoupon == "0") {
                    // Offers the item shop when no coupons are left: the second button, labelled
                    // for purchase, runs ItemShopAction and the first runs EmptyItemShopAction.
                    BelnovexAlertDialog.showDialog(
                        activity,
                        viewModel = jvmReader,
                        message = "후원쿠폰이 부족합니다.\n쿠폰을 구매하시겠습니까?",
                        secondBtnText = "구매",
                        firstBtnAction = EmptyItemShopAction,
                        secondBtnAction = ItemShopAction(this)
                    )
                } else {
                    // The support screen receives the book code, chapter id and sortno as extras.
                    val intent = Intent(activity, ActivityBookSupportV2::class.java)
                    intent.putExtra("book_code", jvmReader.book.bookCode)
                    intent.putExtra("cid", jvmReader.cid)
                    intent.putExtra("sortno", jvmReader.sortno)
                    // isExitingNormally is set before startActivity, so it already holds when the
                    // reader is left for the support screen.
                    jvmReader.isExitingNormally = true
                    startActivity(intent)
                    AppUtils.applyActivityTransition(activity)
                }
            }
        }

        /**
         * Ignored while either the top or the bottom toolbar is animating.
         */
        @JvmStatic
        fun increaseAutoScrollSpeed(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                if (!jvmReader.topMenu.isAnimatingToolbar && !jvmReader.bottomMenu.isAnimatingToolbar) {
                    jvmReaderBottomMenu.plusAutoScrollSpeed()
                    jvmReader.resetToolbarRunnable()
                }
            }
        }

        @JvmStatic
        fun toggleAutoScroll(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                if (!jvmReader.topMenu.isAnimatingToolbar && !jvmReader.bottomMenu.isAnimatingToolbar) {
                    // Only STOP starts auto-scroll; every other state, and a null value, stops it,
                    // and only the stop branch calls resetToolbarRunnable.
                    if (jvmReader.autoScrollStateLiveData.value == AutoScrollState.STOP) {
                        jvmReader.startAutoScroll()
                    } else {
                        jvmReader.stopAutoScroll()
                        jvmReader.resetToolbarRunnable()
                    }
                }
            }
        }

        @JvmStatic
        fun toggleTts(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                // START pauses TTS, stops the engine and reports playback state 2; STOP resumes
                // and reports 3; any other state, such as CLOSED or null, does nothing.
                if (jvmReader.ttsState.value == TTSState.START) {
                    jvmReader.ttsState.value = TTSState.STOP
                    jvmReader.tts?.stopTTS()
                    jvmReader.ttsOsPlayerManager?.let { it.updatePlaybackState(it.mediaSession, 2) }
                } else if (jvmReader.ttsState.value == TTSState.STOP) {
                    jvmReader.ttsState.value = TTSState.START
                    // The first play after opening, or after closeTts, starts from the first
                    // visible row of the recycler; later plays resume wherever the engine was. The
                    // layout manager must be a LinearLayoutManager or the cast throws.
                    if (jvmReader.isTTSFirstStart) {
                        jvmReader.isTTSFirstStart = false
                        val layoutManager = jvmReader.readerRecyclerView.layoutManager as LinearLayoutManager
                        jvmReader.tts?.startTTS(layoutManager.findFirstVisibleItemPosition())
                    } else {
                        jvmReader.tts?.startTTS()
                    }
                    jvmReader.ttsOsPlayerManager?.let { it.updatePlaybackState(it.mediaSession, 3) }
                }
            }
        }

        @JvmStatic
        fun openVoicePicker(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                // With no tts engine the picker receives an empty list of voice names.
                val ttsVoiceNameList = jvmReader.tts?.ttsVoiceNameList ?: arrayOf<String>()
                val voiceKoreanName = jvmReader.settings?.ttsSetting?.voiceKoreanName ?: ""
                // Opens a list picker preset to the saved voice, with an info popup; confirming
                // runs TtsVoiceSelectListener.
                BelnovexNumberPickerDialog.showBottomDialog(
                    activity,
                    jvmReader,
                    isArrayedNumberPicker = true,
                    currentValue = voiceKoreanName,
                    showInfoPopup = true,
                    numberPickerValues = ttsVoiceNameList,
                    secondBtnAction = TtsVoiceSelectListener(this)
                )
            }
        }

        @JvmStatic
        fun playPreviousTtsLine(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                // Null-safe on tts, but resetToolbarRunnable runs even when there is no engine.
                jvmReader.tts?.startPreviousLine()
                jvmReader.resetToolbarRunnable()
            }
        }

        @JvmStatic
        fun playNextTtsLine(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                // Same pattern as the previous-line handler, moving one line forward.
                jvmReader.tts?.startNextLine()
                jvmReader.resetToolbarRunnable()
            }
        }

        @JvmStatic
        fun openComments(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                // A new ReaderComment replaces whatever reader_main_container holds, sliding in
                // from the right.
                val comment = ReaderComment()
                parentFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.show_from_right_400, R.anim.hide_to_right_400)
                    .replace(R.id.reader_main_container, comment).commit()
                context?.let {
                    AnalyticsLogger.INSTANCE.logButtonClick(it, "joa-viewerBottom-comments")
                }
                // Unless the recommended book list is open, the toolbar is animated and
                // FragmentRunnable kind 0 is posted 400 ms later on the shared handler.
                if (!jvmReader.isRecommendBookListOpen) {
                    jvmReader.animateToolbar()
                    handler.postDelayed(FragmentRunnable(this, 0), 400L)
                }
            }
        }

        /** Runs 400 ms after the comments open over the reader (FragmentRunnable kind 0). */
        @JvmStatic
        fun pauseAutoScrollAfterCommentsOpen(menu: ReaderBottomMenu) {
            // Pauses rather than stops, through pauseAutoScroll rather than stopAutoScroll.
            menu.jvmReader.pauseAutoScroll()
        }

        @JvmStatic
        fun closeTts(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                // CLOSED is neither START nor STOP, so toggleTts ignores taps until something sets
                // one of those states again, as the divider listener does with STOP.
                jvmReader.ttsState.value = TTSState.CLOSED
                jvmReader.isTTSFirstStart = true
                // The playback state is only reported while the fragment has a context.
                if (context != null) {
                    jvmReader.ttsOsPlayerManager?.let { it.updatePlaybackState(it.mediaSession, 2) }
                }
            }
        }

        @JvmStatic
        fun decreaseAutoScrollSpeed(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                // Mirrors increaseAutoScrollSpeed and is likewise ignored while either toolbar
                // animates.
                if (!jvmReader.topMenu.isAnimatingToolbar && !jvmReader.bottomMenu.isAnimatingToolbar) {
                    jvmReaderBottomMenu.minusAutoScrollSpeed()
                    jvmReader.resetToolbarRunnable()
                }
            }
        }

        /**
         * The binding is passed in explicitly and handed to TtsSpeedSelectListener along with the
         * fragment.
         */
        @JvmStatic
        fun openSpeedPicker(menu: ReaderBottomMenu, binding: PlayerPanelBinding, v: View?) {
            with(menu) {
                // With no tts engine the picker gets no speeds; the preset falls back to "1.0x",
                // like the speed label.
                val speedArray = jvmReader.tts?.speedArray ?: arrayOf<String>()
                val speed = jvmReader.settings?.ttsSetting?.speed ?: "1.0x"
                BelnovexNumberPickerDialog.showBottomDialog(
                    activity,
                    jvmReader,
                    isArrayedNumberPicker = true,
                    currentValue = speed,
                    numberPickerValues = speedArray,
                    secondBtnAction = TtsSpeedSelectListener(this, binding)
                )
            }
        }

        @JvmStatic
        fun showCommentsUnavailable(menu: ReaderBottomMenu, v: View?) {
            with(menu) {
                // A single confirmation button whose action does nothing; it is shown for books
                // whose chkComment is not "true".
                BelnovexAlertDialog.showDialog(
                    activity,
                    message = "댓글 비허용 작품입니다",
                    secondBtnText = "확인",
                    secondBtnAction = {}
                )
            }
        }
    }
}
