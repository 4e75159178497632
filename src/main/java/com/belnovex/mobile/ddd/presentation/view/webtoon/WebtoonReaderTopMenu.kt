/*
 * Builds the reader's top toolbar fragment: it inflates the layout, checks each required child
 * view, wraps them in a FavoriteItemBinding and then fetches activity-scoped view models. Once the
 * view exists, LiveData from JVMWebtoonReader drives the title, the visibility of layoutFive and
 * the images and tints of the icons. Taps on the toolbar buttons go through static handlers in the
 * companion, which call back into the same shared JVMWebtoonReader. onCreateView must run before
 * onViewCreated, because the observers and listeners read binding and jvmWebtoonReader, and both
 * are assigned only there.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

import android.graphics.Color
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

import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonViewer
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReaderTopMenu

import app.ui.binding.FavoriteItemBinding

class WebtoonReaderTopMenu : BelnovexView<FavoriteItemBinding>() {

    /**
     * This is activity-scoped through ViewModelProvider(requireActivity()), so other fragments of
     * that activity get the same instance; being lateinit, it throws if read before onCreateView
     * assigns it.
     */
    lateinit var jvmWebtoonReader: JVMWebtoonReader

    private lateinit var jvmWebtoonReaderTopMenu: JVMWebtoonReaderTopMenu

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ddd_fragment_webtoon_reader_menu_top, container, false)

        // 필수 뷰를 찾지 못하면 해당 뷰의 ID 와 함께 예외를 던진다.
        var missingId = R.id.back_btn
        val backBtn = ViewBindings.findChildViewById<LinearLayout>(view, R.id.back_btn)
        if (backBtn != null) {
            // missingId moves to the next ID before each lookup, so a failed lookup stops the
            // chain with missingId naming exactly that view; for example, if title is absent, the
            // exception reports R.id.title.
            missingId = R.id.marathon_btn
            val marathonBtn = ViewBindings.findChildViewById<LinearLayout>(view, R.id.marathon_btn)
            if (marathonBtn != null) {
                missingId = R.id.marathon_img
                val marathonImg = ViewBindings.findChildViewById<ImageView>(view, R.id.marathon_img)
                if (marathonImg != null) {
                    missingId = R.id.setting_btn
                    val settingBtn = ViewBindings.findChildViewById<LinearLayout>(view, R.id.setting_btn)
                    if (settingBtn != null) {
                        missingId = R.id.title
                        val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                        if (title != null) {
                            missingId = R.id.toolbar_top
                            val toolbarTop = ViewBindings.findChildViewById<LinearLayout>(view, R.id.toolbar_top)
                            if (toolbarTop != null) {
                                missingId = R.id.toolbar_top_background
                                // toolbar_top_background is only checked for presence and is not
                                // passed into the binding.
                                if (ViewBindings.findChildViewById<View>(view, R.id.toolbar_top_background) != null) {
                                    missingId = R.id.viewtype_btn
                                    val viewtypeBtn =
                                        ViewBindings.findChildViewById<LinearLayout>(view, R.id.viewtype_btn)
                                    if (viewtypeBtn != null) {
                                        missingId = R.id.viewtype_img
                                        val viewtypeImg =
                                            ViewBindings.findChildViewById<ImageView>(view, R.id.viewtype_img)
                                        if (viewtypeImg != null) {
                                            // The cast of the root to ConstraintLayout throws
                                            // ClassCastException if the layout's root is another
                                            // type.
                                            binding = FavoriteItemBinding(
                                                marathonImg,
                                                viewtypeImg,
                                                backBtn,
                                                marathonBtn,
                                                settingBtn,
                                                toolbarTop,
                                                viewtypeBtn,
                                                title,
                                                view as ConstraintLayout
                                            )

                                            jvmWebtoonReader =
                                                ViewModelProvider(requireActivity())[JVMWebtoonReader::class.java]
                                            jvmWebtoonReaderTopMenu =
                                                ViewModelProvider(requireActivity())[JVMWebtoonReaderTopMenu::class.java]

                                            return binding.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its "package:type/name" form for the message.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView has set binding and the view models, which setView needs.
        setView()
    }

    private fun setObserve() {
        // Colours are resolved once, when the observers are set up; with no attached context, the
        // fallbacks Color.YELLOW and Color.BLACK are used instead.
        val activeColor = context?.let { ContextCompat.getColor(it, R.color.ddd_cs_hex_FF8C22) } ?: Color.YELLOW
        val iconColor = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_icon) } ?: Color.BLACK

        // The observers are tied to viewLifecycleOwner, so they stop when the fragment's view is
        // destroyed and are registered again if it is recreated.
        jvmWebtoonReader.toolbarJeWebtoonViewerLiveData.observe(viewLifecycleOwner) { viewer ->
            binding.titleView.text = "[${viewer.currentView?.volId}화]"

            // 가로보기 화면에서만 표시되는 메뉴들
            if (viewer.rowType != JEWebtoonViewer.RowType.Scroll) {
                binding.layoutFive.visibility = View.VISIBLE
            } else {
                binding.layoutFive.visibility = View.GONE
            }
        }

        // The icon is chosen from the current settings value: SCROLL gets the horizontal drawable,
        // and any other view type, including a null value, gets the scroll drawable.
        jvmWebtoonReader.settingsLiveData.observe(viewLifecycleOwner) { settings ->
            if (jvmWebtoonReader.settingsLiveData.value?.viewType == JEWebtoonReaderSettings.ViewType.SCROLL) {
                // 현재 세로보기인 경우
                binding.imageTwo.setImageResource(R.drawable.ddd_webtoon_view_type_horizontal_icon)
            } else {
                // 현재 가로보기인 경우
                binding.imageTwo.setImageResource(R.drawable.ddd_webtoon_view_type_scroll_icon)
            }
        }

        // A true value tints imageOne with the active colour, and a false value tints it with the
        // plain icon colour.
        jvmWebtoonReader.isMarathonLiveData.observe(viewLifecycleOwner) {
            if (it) {
                binding.imageOne.setColorFilter(activeColor)
            } else {
                binding.imageOne.setColorFilter(iconColor)
            }
        }

    }

    private fun setView() {
        // The observers are registered before the click listeners are set.
        setObserve()

        with(binding) {
            // 툴바 영역의 터치 이벤트를 소비한다.
            layoutFour.setOnTouchListener { v, event -> consumeTouch(v, event) }

            // Each listener passes this fragment to a companion handler, which works on the
            // fragment's jvmWebtoonReader.
            layoutOne.setOnClickListener { onBackClick(this@WebtoonReaderTopMenu, it) }

            layoutFive.setOnClickListener { onViewTypeClick(this@WebtoonReaderTopMenu, it) }

            layoutTwo.setOnClickListener { onMarathonClick(this@WebtoonReaderTopMenu, it) }

            layoutThree.setOnClickListener { onSettingsClick(this@WebtoonReaderTopMenu, it) }
        }
    }

    // The static forms the merged click dispatchers call; the listeners above go through them too.
    companion object {
        /**
         * Returning true consumes every touch on layoutFour, so the touch is not passed to the
         * views beneath the toolbar.
         */
        @JvmStatic
        fun consumeTouch(v: View?, event: MotionEvent?) = true

        /**
         * This only pauses auto-scroll; it is called from the delayed task in onSettingsClick.
         */
        fun onAutoScrollPause(menu: WebtoonReaderTopMenu) {
            with(menu) {
                jvmWebtoonReader.pauseAutoScroll()
            }
        }

        fun onBackClick(menu: WebtoonReaderTopMenu, v: View?) {
            with(menu) {
                jvmWebtoonReader.exitReader()
            }
        }

        fun onViewTypeClick(menu: WebtoonReaderTopMenu, v: View?) {
            with(menu) {
                jvmWebtoonReader.setViewType()
            }
        }

        fun onMarathonClick(menu: WebtoonReaderTopMenu, v: View?) {
            with(menu) {
                // A value of true turns the mode off at once. A false or null value opens a
                // confirmation dialog, where the mode turns on only through secondBtnAction, while
                // firstBtnAction leaves it unchanged.
                if (jvmWebtoonReader.isMarathonLiveData.value == true) {
                    jvmWebtoonReader.isMarathonLiveData.value = false
                } else {
                    BelnovexAlertDialog.showDialog(
                        context = activity,
                        title = "정주행 모드",
                        message = "정주행 모드 상태에서 유료 회차 이용 시\n충전된 딱지가 자동으로 소진됩니다.\n정주행 모드를 적용하시겠어요?",
                        firstBtnAction = {
                        },
                        secondBtnAction = {
                            jvmWebtoonReader.isMarathonLiveData.value = true
                        })
                }
            }
        }

        fun onSettingsClick(menu: WebtoonReaderTopMenu, v: View?) {
            with(menu) {
                // JVMWebtoonReader 임에 주의
                if (!jvmWebtoonReader.readerSettings.isVisible) {
                    jvmWebtoonReader.animateToolbar()
                    // The show() call below is not delayed, so the settings dialog opens before
                    // the posted auto-scroll pause runs on the main looper.
                    Handler(Looper.getMainLooper()).postDelayed({ onAutoScrollPause(this) }, 400L) // 400ms 후 자동 스크롤을 일시정지한다.

                    // JVMWebtoonReader 임에 주의
                    jvmWebtoonReader.readerSettings.show(parentFragmentManager, jvmWebtoonReader.readerSettings.tag)
                }
            }
        }
    }
}
