/*
 * Builds the reader's top toolbar fragment: it inflates the layout, fails fast on any missing
 * child, and wraps the children in a binding. It shares the activity-scoped reader view model with
 * the rest of the screen. Observers on that model's LiveData set the chapter title, the bookmark
 * icon and the marathon tint, and they hide buttons while text-to-speech is open. Clicks go
 * through static companion handlers that call back into the reader model. onCreateView must run
 * before setView, because binding and jvmReader are assigned there.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings

import app.auth2.UserManager
import app.ui.binding.FavoriteItemBinding

import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.TTSState
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderTopMenu

class ReaderTopMenu : BelnovexView<FavoriteItemBinding>() {

    /**
     * Assigned in onCreateView; the companion handlers read it, so calling them before the view is
     * created throws UninitializedPropertyAccessException.
     */
    private lateinit var jvmReader: JVMReader
    private lateinit var jvmReadeTopMenu: JVMReaderTopMenu

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_reader_menu_top, container, false)

        // Finds a direct child of the inflated layout, failing with the missing view's resource name
        fun <T : View> requiredChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val back_btn = requiredChild<LinearLayout>(R.id.back_btn)
        val bookmark_btn = requiredChild<LinearLayout>(R.id.bookmark_btn)
        val bookmark_image = requiredChild<ImageView>(R.id.bookmark_image)
        val marathon_btn = requiredChild<LinearLayout>(R.id.marathon_btn)
        val marathon_img = requiredChild<ImageView>(R.id.marathon_img)
        val setting_btn = requiredChild<LinearLayout>(R.id.setting_btn)
        val toolbar_top = requiredChild<LinearLayout>(R.id.toolbar_top)
        // Checked only for presence; the background view is not kept in the binding.
        requiredChild<View>(R.id.toolbar_top_background)
        val tview_viewer_menu_top_title = requiredChild<TextView>(R.id.tview_viewer_menu_top_title)

        // Arguments are positional, and the code below relies on layoutOne being back, layoutTwo
        // bookmark, layoutThree marathon, layoutFour settings, layoutFive the toolbar, imageOne
        // the bookmark image and imageTwo the marathon image.
        binding = FavoriteItemBinding(
            bookmark_image,
            marathon_img,
            back_btn,
            bookmark_btn,
            marathon_btn,
            setting_btn,
            toolbar_top,
            tview_viewer_menu_top_title,
            view as ConstraintLayout
        )

        // Scoped to the activity, so this is the same instance the activity and other
        // activity-scoped fragments see, and it outlives this fragment's view.
        jvmReader = requireActivity().run {
            ViewModelProvider(this)[JVMReader::class.java]
        }

        jvmReadeTopMenu = requireActivity().run {
            ViewModelProvider(this)[JVMReaderTopMenu::class.java]
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here rather than in onCreateView because the observers need viewLifecycleOwner,
        // which exists only once the view is created.
        setView()
    }

    private fun setView() {

        setObserve()

        // Consume touches on the toolbar so they do not reach the reader below
        binding.layoutFive.setOnTouchListener { v, event -> consumeTouch(v, event) }

        binding.layoutOne.setOnClickListener { onBackClick(this@ReaderTopMenu, it) }

        binding.layoutFour.setOnClickListener { onSettingsClick(this@ReaderTopMenu, it) }

        binding.layoutTwo.setOnClickListener { onBookmarkClick(this@ReaderTopMenu, it) }

        binding.layoutThree.setOnClickListener { onMarathonClick(this@ReaderTopMenu, it) }
    }

    private fun setObserve() {

        // Fallback colours apply when the fragment is detached and context is null.
        val activeColor = context?.let {
            ContextCompat.getColor(it, R.color.ddd_cs_hex_227BF3)
        } ?: Color.BLUE
        val iconColor = context?.let {
            ContextCompat.getColor(it, R.color.ddd_cm_icon)
        } ?: Color.BLACK

        (binding.layoutThree.background as? GradientDrawable)?.apply {
        }

        jvmReader.toolbarJeChapterLiveData.observe(viewLifecycleOwner) { page ->
            val bookmarkSortno = jvmReader.book.bookmarkSortno

            // Example: sortno 12 with subtitle "Prologue" shows "12화 : Prologue".
            binding.titleView.text = "${page.sortno}화 : ${page._subTitle}"

            // With a nonzero bookmark on a page whose nextCid is "FALSE", the bookmark moves to
            // this page: a bookmark at 5 seen on page 30 becomes 30. A bookmark of 0 skips this
            // branch, and the icon is active only when it equals the page's sortno.
            if (bookmarkSortno != 0 && page.nextCid == "FALSE") {
                binding.imageOne.setImageResource(R.drawable.ddd_bookmark_active_icon)
                binding.imageOne.setColorFilter(activeColor)
                jvmReader.book.bookmarkSortno = page.sortno
            } else if (bookmarkSortno == page.sortno) {
                binding.imageOne.setImageResource(R.drawable.ddd_bookmark_active_icon)
                binding.imageOne.setColorFilter(activeColor)
            } else {
                binding.imageOne.setImageResource(R.drawable.ddd_bookmark_icon)
                binding.imageOne.setColorFilter(iconColor)
            }
        }

        jvmReader.marathonLiveData.observe(viewLifecycleOwner) { isMarathon ->
            if (isMarathon) {
                binding.imageTwo.setColorFilter(activeColor)
            } else {
                binding.imageTwo.setColorFilter(iconColor)
            }
        }

        jvmReader.ttsState.observe(viewLifecycleOwner) { state ->
            if (state !== TTSState.CLOSED) {
                binding.layoutTwo.visibility = View.GONE
                binding.layoutFour.visibility = View.GONE
            } else {
                binding.layoutTwo.visibility = View.VISIBLE
                binding.layoutFour.visibility = View.VISIBLE
            }
        }
    }

    // The static forms the merged click dispatchers call; the listeners above go through them too.
    companion object {
        @JvmStatic
        fun consumeTouch(v: View?, event: MotionEvent?) = true

        @JvmStatic
        fun onBackClick(menu: ReaderTopMenu, v: View?) {
            with(menu) {
                jvmReader.exitReader()
            }
        }

        @JvmStatic
        fun onMarathonClick(menu: ReaderTopMenu, v: View?) {
            with(menu) {
                // A null settings object counts as marathon off, so the confirmation dialog
                // appears; only its second button turns marathon on, and the first does nothing.
                if (jvmReader.settings?.isMarathon == true)
                    jvmReader.setIsMarathon(false)
                else BelnovexAlertDialog.showDialog(
                    activity,
                    false,
                    jvmReader,
                    "정주행 모드",
                    "정주행 모드 상태에서 유료 회차 이용 시\n충전된 딱지가 자동으로 소진됩니다.\n정주행 모드를 적용하시겠어요?",
                    secondBtnAction = {
                        jvmReader.setIsMarathon(true)
                    },
                    firstBtnAction = {}
                )
            }
        }

        @JvmStatic
        fun onMenuPosted(menu: ReaderTopMenu) {
            // Runs 400 ms after the settings click, once the toolbar animation has been started.
            menu.jvmReader.pauseAutoScroll()
        }

        @JvmStatic
        fun onSettingsClick(menu: ReaderTopMenu, v: View?) {
            with(menu) {
                // Skips everything while the settings view is already visible, so repeated taps
                // neither show it again nor restart the animation.
                if (!jvmReader.readerSettings.isVisible) {

                    // While the recommended book list is open, the toolbar is not animated and
                    // auto-scroll is not paused, but settings still open.
                    if (!jvmReader.isRecommendBookListOpen) {
                        jvmReader.animateToolbar()
                        Handler(Looper.getMainLooper()).postDelayed(
                            { onMenuPosted(this) },
                            400
                        )
                    }

                    jvmReader.readerSettings.show(parentFragmentManager, jvmReader.readerSettings.tag)
                }
            }
        }

        @JvmStatic
        fun onBookmarkClick(menu: ReaderTopMenu, v: View?) {
            with(menu) {
                // Without a valid token, a login dialog opens carrying the page to return to; with
                // one, the bookmark is saved through the reader model.
                if (!UserManager.hasValidToken(requireContext())) {
                    BelnovexAlertDialog.loginDialog(
                        activity,
                        jvmReader,
                        jvmReader.getReturnPage()
                    )
                } else jvmReader.bookmark()
            }
        }
    }
}
