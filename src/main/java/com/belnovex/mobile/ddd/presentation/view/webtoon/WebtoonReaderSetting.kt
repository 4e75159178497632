/*
 * Shows the webtoon reader's settings as a bottom sheet and keeps its switches, theme list and
 * touch-type images in step with two activity-scoped view models. onCreateView builds the binding
 * and fetches the view models, and onViewCreated then calls setLayout, which seeds the controls
 * and attaches listeners. User input goes to JVMWebtoonReaderSettings, while the sheet reads state
 * back from JVMWebtoonReader, both its settings property and its settingsLiveData. The observer on
 * that live data enables or disables the two-page switches and redraws the touch-type images on
 * each emission. The companion object exposes static entry points that forward to the private
 * handlers.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

import android.app.Dialog
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings
import com.belnovex.mobile.ddd.presentation.adapter.webtoon.WebtoonReaderSettingThemeListAdapter
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReaderSettings

import app.ui.binding.SettingsBinding

/**
 * Every handler below assumes onCreateView has run first, because binding and both view models are
 * lateinit and are only assigned there.
 */
class WebtoonReaderSetting : BottomSheetDialogFragment() {

    /**
     * Assigned once in onCreateView from views looked up by id, and read by every layout helper
     * afterwards.
     */
    private lateinit var binding: SettingsBinding

    private var width: Float = 0f

    /**
     * Both are taken from ViewModelProvider(requireActivity()), so they are the activity's
     * instances and are shared with whatever else in that activity asks for the same classes.
     */
    private lateinit var jvmWebtoonReader: JVMWebtoonReader
    private lateinit var jvmWebtoonReaderSettings: JVMWebtoonReaderSettings

    /**
     * The instance forms pass null for the view because the static versions never read it.
     */
    private fun hideOptionalPanel() = hideOptionalPanel(binding, null)

    private fun toggleOptionalPanel() = toggleOptionalPanel(binding, null)

    // The static forms the merged click dispatchers call; the sheet's own listeners go through them too.
    companion object {
        // Only ever hides the panel: a panel that is already GONE or INVISIBLE is left as it is.
        fun hideOptionalPanel(binding: SettingsBinding, v: View?) {
            if (binding.frameI.visibility == View.VISIBLE) {
                binding.frameI.visibility = View.GONE
            }
        }

        // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE, so the panel settles
        // into a VISIBLE/GONE cycle after the first tap.
        fun toggleOptionalPanel(binding: SettingsBinding, v: View?) {
            if (binding.frameI.visibility == View.VISIBLE) {
                binding.frameI.visibility = View.GONE
            } else {
                binding.frameI.visibility = View.VISIBLE
            }
        }

        fun onCloseClick(v: View?, menu: WebtoonReaderSetting) = menu.onCloseClick()

        fun onDefaultTouchClick(v: View?, menu: WebtoonReaderSetting) = menu.onDefaultTouchClick()

        @JvmStatic
        fun onResetClick(menu: WebtoonReaderSetting, binding: SettingsBinding, v: View?) = menu.onResetClick()

        // The companion can reach the private instance handlers, so these wrappers add no logic of
        // their own; the view and binding arguments are accepted but not used.
        fun onLandscapeTwoPageChanged(settings: WebtoonReaderSetting, buttonView: CompoundButton?, isChecked: Boolean) =
            settings.onLandscapeTwoPageChanged(buttonView, isChecked)

        @JvmStatic
        fun onTwoPageWithFirstChanged(settings: WebtoonReaderSetting, buttonView: CompoundButton?, isChecked: Boolean) =
            settings.onTwoPageWithFirstChanged(buttonView, isChecked)

        // Unlike its neighbours, this one writes straight to the settings view model instead of
        // going through an instance method; setLayout's auto-scroll switch listener calls it.
        @JvmStatic
        fun onAutoScrollChanged(settings: WebtoonReaderSetting, buttonView: CompoundButton?, isChecked: Boolean) =
            settings.jvmWebtoonReaderSettings.setIsAutoScrollVisible(isChecked)

        @JvmStatic
        fun onHorizontalClick(v: View?, settings: WebtoonReaderSetting) = settings.onHorizontalClick()

        @JvmStatic
        fun onVerticalClick(v: View?, settings: WebtoonReaderSetting) = settings.onVerticalClick()
    }

    /**
     * Resets through the settings view model first, then reads the reader's settings to reposition
     * the switches. Setting isChecked fires the listeners attached in setLayout whenever a switch
     * actually flips, so each flipped switch writes its new value back through
     * jvmWebtoonReaderSettings.
     */
    private fun onResetClick() {
        jvmWebtoonReaderSettings.resetSettings()

        // The fallbacks used when settings is null match the ones in setLayout: the landscape
        // two-page, auto-scroll and touch-animation switches default to on, and the other two
        // default to off.
        binding.switchJ.isChecked = jvmWebtoonReader.settings?.isLandscapeTwoPage ?: true
        binding.switchY.isChecked = jvmWebtoonReader.settings?.isTwoPageWithFirstPage ?: false
        binding.switchD.isChecked = jvmWebtoonReader.settings?.isAutoScrollVisible ?: true
        binding.switchS.isChecked = jvmWebtoonReader.settings?.isTouchAnimation ?: true
        binding.switchL.isChecked = jvmWebtoonReader.settings?.isRotateFixed ?: false
        // The theme adapter was built around the same view models, so a full rebind lets it redraw
        // after the reset.
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Makes the root view focusable and focused so that hardware key events reach this listener
     * while the sheet is shown.
     */
    private fun keyEvent(view: View) {
        with(view) {
            isFocusableInTouchMode = true
            requestFocus()

            // Only ACTION_UP is handled, so the matching ACTION_DOWN always falls through
            // unconsumed.
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP) {
                    when (keyCode) {
                        // Keys 3 and R dismiss the reader's readerSettings only when it is
                        // visible, and the key is consumed either way.
                        KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_R -> {
                            if (jvmWebtoonReader.readerSettings.isVisible) {
                                jvmWebtoonReader.readerSettings.dismiss()
                            }
                        }
                        // Moves focus onto layoutO, which setLayout wires to reset, but returns
                        // false so the key is still not reported as consumed.
                        KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_PAGE_DOWN -> {
                            binding.layoutO.requestFocus()
                            return@setOnKeyListener false
                        }
                        else -> return@setOnKeyListener false
                    }
                    // Reached only from the 3/R branch, because every other branch has already
                    // returned.
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
        }
    }

    /**
     * Builds the whole sheet in a fixed order: the observer is registered first, the switches get
     * their initial checked state, and only then are the change listeners attached.
     */
    private fun setLayout() = with(binding) {
        setObserve()

        setIcon()

        // Auto scrolling in the reader is paused for as long as the settings are being edited.
        jvmWebtoonReader.pauseAutoScroll()

        // [Start] 좌우 슬라이더 버튼 설정
        switchJ.isChecked = jvmWebtoonReader.settings?.isLandscapeTwoPage ?: true
        // The switches are seeded before setOnCheckedChangeListener is called further down, so
        // this first assignment does not echo the values back into the settings view model.
        switchY.isChecked = jvmWebtoonReader.settings?.isTwoPageWithFirstPage ?: false
        switchD.isChecked = jvmWebtoonReader.settings?.isAutoScrollVisible ?: true
        switchS.isChecked = jvmWebtoonReader.settings?.isTouchAnimation ?: true
        switchL.isChecked = jvmWebtoonReader.settings?.isRotateFixed ?: false

        // The landscape and first-page switches go through instance handlers, while the
        // touch-animation and rotate-fixed switches call the view model inline; all of them
        // forward the checked state unchanged.
        switchJ.setOnCheckedChangeListener { button, checked -> onLandscapeTwoPageChanged(button, checked) }

        switchY.setOnCheckedChangeListener { button, checked -> onTwoPageWithFirstChanged(button, checked) }

        // layoutC and dividerView are shown only for the SCROLL view type, and a null settings
        // object falls into the else branch and hides them.
        when (jvmWebtoonReader.settings?.viewType) {
            JEWebtoonReaderSettings.ViewType.SCROLL -> { // 웹툰 스크롤
                layoutC.visibility = View.VISIBLE
                dividerView.visibility = View.VISIBLE
            }
            else -> {
                layoutC.visibility = View.GONE
                dividerView.visibility = View.GONE
            }
        }
        switchD.setOnCheckedChangeListener { button, isChecked -> onAutoScrollChanged(this@WebtoonReaderSetting, button, isChecked) }
        switchS.setOnCheckedChangeListener { _, isChecked -> jvmWebtoonReaderSettings.setIsTouchAnimation(isChecked) }
        switchL.setOnCheckedChangeListener { _, isChecked -> jvmWebtoonReaderSettings.setIsRotateFixed(isChecked) }
        // [End] 좌우 슬라이더 버튼 설정

        // [Start] 테마 레이아웃 설정
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The adapter gets the activity and both view models; the trailing lambda passed to it is
        // empty, so this sheet does nothing extra in that callback.
        recyclerView.adapter = WebtoonReaderSettingThemeListAdapter(
            activity,
            jvmWebtoonReader,
            jvmWebtoonReaderSettings
        ) { }
        // [End] 테마 레이아웃 설정

        // [Start] 터치 타입 설정
        when (jvmWebtoonReader.settings?.viewType) {
            // This is the mirror image of the block above: for SCROLL, dividerP and layoutT are
            // hidden, and for any other view type, or when settings is null, they are shown.
            JEWebtoonReaderSettings.ViewType.SCROLL -> { // 웹툰 스크롤
                dividerP.visibility = View.GONE
                layoutT.visibility = View.GONE
            }
            else -> {
                dividerP.visibility = View.VISIBLE
                layoutT.visibility = View.VISIBLE
            }
        }

        // Each touch-type image calls a handler that does nothing when that type is already
        // selected, so tapping the current choice causes no write.
        imageU.setOnClickListener { onDefaultTouchClick() }

        imageW.setOnClickListener { onReverseHorizontalClick() }

        imageV.setOnClickListener { onHorizontalClick() }

        imageX.setOnClickListener { onVerticalClick() }

        layoutO.setOnClickListener { onResetClick() }

        // The info image toggles the optional panel, layoutF only hides it, and textE closes the
        // whole sheet.
        imageH.setOnClickListener { toggleOptionalPanel() }

        layoutF.setOnClickListener { hideOptionalPanel() }

        textE.setOnClickListener { onCloseClick() }
        // [End] 터치 타입 설정
    }

    /**
     * Picks between the dark and light info icons based on the context's dark-mode check; a
     * detached fragment has a null context and always gets the light icon.
     */
    private fun setIcon() = with(binding) {
        if (context?.isDarkMode() == true) {
            imageH.setImageResource(R.drawable.ddd_info_icon_dark)
        } else {
            imageH.setImageResource(R.drawable.ddd_info_icon)
        }
    }

    /**
     * The button view is not used, and the checked value is stored as it is.
     */
    private fun onLandscapeTwoPageChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        jvmWebtoonReaderSettings.setIsLandscapeTwoPage(isChecked)
    }

    private fun onTwoPageWithFirstChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        jvmWebtoonReaderSettings.setIsTwoPageWithFirstPage(isChecked)
    }

    /**
     * The observer is tied to viewLifecycleOwner, so it stops with the view, and LiveData
     * redelivers the current value once that owner is started.
     */
    private fun setObserve() {
        val viewOwner = viewLifecycleOwner
        // Each colour falls back to a fixed Color constant when the fragment has no context; the
        // state list has no such fallback and may be null.
        val observer = Observer<JEWebtoonReaderSettings> {
            val backgroundColor = context?.let { ctx -> ContextCompat.getColor(ctx, R.color.ddd_cm_hex_F7F7F7_5C5B60) }
                ?: Color.WHITE
            val trackTintList = context?.let { ctx -> ContextCompat.getColor(ctx, R.color.ddd_cm_hex_ECECEC) }
                ?: Color.GRAY
            val thumbColorStateList = context?.let { ctx ->
                ContextCompat.getColorStateList(ctx, R.color.v3_webtoon_switch_compat_track)
            }

            // Reads touchMoveType from the live data's value instead of from this observer's
            // argument.
            setTouchTypeImg()

            // 가로 고정 ON 상태일 때 셋팅 변경되지 않도록 처리
            if (it.isRotateFixed) {
                // Rotate-fixed takes precedence: both two-page switches are disabled and given
                // flat tints no matter what the two-page values are.
                binding.switchJ.isEnabled = false
                binding.switchJ.thumbTintList = ColorStateList.valueOf(backgroundColor)
                binding.switchJ.trackTintList = ColorStateList.valueOf(trackTintList)

                binding.switchY.isEnabled = false
                binding.switchY.thumbTintList = ColorStateList.valueOf(backgroundColor)
                binding.switchY.trackTintList = ColorStateList.valueOf(trackTintList)
            } else {
                binding.switchJ.isEnabled = true
                binding.switchJ.setThumbResource(R.drawable.ddd_shape_switch_thumb)
                binding.switchJ.trackTintList = thumbColorStateList

                binding.switchY.isEnabled = true
                binding.switchY.setThumbResource(R.drawable.ddd_shape_switch_thumb)
                binding.switchY.trackTintList = thumbColorStateList

                // When rotation is not fixed, the first-page switch is usable only while landscape
                // two-page is on. For example, isRotateFixed false with isLandscapeTwoPage false
                // leaves switchJ enabled but switchY disabled and flat-tinted.
                if (it.isLandscapeTwoPage.not()) {
                    binding.switchY.isEnabled = false
                    binding.switchY.thumbTintList = ColorStateList.valueOf(backgroundColor)
                    binding.switchY.trackTintList = ColorStateList.valueOf(trackTintList)
                }
            }
        }
        // The observer is attached here, but setLayout carries on synchronously, so its first run
        // comes after the switches and listeners are set up.
        jvmWebtoonReader.settingsLiveData.observe(viewOwner, observer)
    }

    /**
     * Re-applies the colour resources to the backgrounds, texts, switches and theme list, then
     * refreshes the info icon.
     */
    private fun redrawLayout() = with(binding) {
        // Everything except the icon refresh is skipped while the fragment has no activity.
        if (activity != null) {
            val backgroundColor = context?.let { ctx -> ContextCompat.getColor(ctx, R.color.ddd_primary_0) }
                ?: Color.WHITE
            val backgroundColorWithOpacity = context?.let { ctx -> ContextCompat.getColor(ctx, R.color.ddd_cm_hex_3A3A3A_E5E5F0) }
                ?: Color.BLACK
            val buttonTintList = context?.let { ctx -> ContextCompat.getColor(ctx, R.color.ddd_primary_20) }
                ?: Color.GRAY
            val thumbColorStateList = context?.let { ctx -> ContextCompat.getColorStateList(ctx, R.color.ddd_switch_compat_thumb) }
            val trackThumbColorStateList = context?.let { ctx ->
                ContextCompat.getColorStateList(ctx, R.color.v3_webtoon_switch_compat_track)
            }
            val thumbTintList = context?.let { ctx -> ContextCompat.getColor(ctx, R.color.ddd_cm_hex_F7F7F7_5C5B60) }
                ?: Color.WHITE
            val trackTintList = context?.let { ctx -> ContextCompat.getColor(ctx, R.color.ddd_cm_hex_ECECEC) }
                ?: Color.GRAY
            val opticPopupBackgroundColor = context?.let { ctx -> ContextCompat.getColor(ctx, R.color.ddd_cm_hex_151515_2E2E45) }
                ?: Color.BLACK
            val opticPopupTextColor = context?.let { ctx -> ContextCompat.getColor(ctx, R.color.ddd_cm_hex_FFFFFF_E5E5F0) }
                ?: Color.WHITE

            layoutG.setBackgroundColor(backgroundColor)

            layoutN.setBackgroundColor(backgroundColor)

            textK.setTextColor(backgroundColorWithOpacity)

            textZ.setTextColor(backgroundColorWithOpacity)

            textM.setTextColor(backgroundColorWithOpacity)

            textR.setTextColor(backgroundColorWithOpacity)

            textE.setBackgroundColor(opticPopupBackgroundColor)
            textE.setTextColor(opticPopupTextColor)
            // Reads the live data directly, so a missing value is treated as rotation not fixed.
            val globalSettingsIsRotateFixed = jvmWebtoonReader.settingsLiveData.value?.isRotateFixed == true

            if (globalSettingsIsRotateFixed) {
                switchJ.thumbTintList = ColorStateList.valueOf(thumbTintList)
                switchJ.trackTintList = ColorStateList.valueOf(trackTintList)

                switchY.thumbTintList = ColorStateList.valueOf(thumbTintList)
                switchY.trackTintList = ColorStateList.valueOf(trackTintList)
            } else {
                switchJ.setThumbResource(R.drawable.ddd_shape_switch_thumb)
                switchJ.trackTintList = trackThumbColorStateList

                switchY.setThumbResource(R.drawable.ddd_shape_switch_thumb)
                switchY.trackTintList = trackThumbColorStateList

                // The same rule as in setLayout's observer: switchY gets the flat tints when
                // landscape two-page is explicitly false. Unlike the observer, this method changes
                // only tints and never the enabled state.
                if (jvmWebtoonReader.settingsLiveData.value?.isLandscapeTwoPage == false) {
                    switchY.thumbTintList = ColorStateList.valueOf(thumbTintList)
                    switchY.trackTintList = ColorStateList.valueOf(trackTintList)
                }
            }

            // The theme items are rebound so they pick up the same resource colours.
            recyclerView.adapter?.notifyDataSetChanged()
        }

        // 아이콘 다크모드 여부 변경처리
        setIcon()
    }

    /**
     * This runs from view.post, so binding.rootLayout has been measured by the time measuredHeight
     * is read here.
     */
    private fun adjustBottomSheetHeight() {
        // 기본 다이얼로그 표시 처리
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        // For example, a 2400-pixel display gives a limit of 1680. Content measured at 1900 pins
        // the sheet to 1680, while content measured at 1200 leaves its height unchanged.
        val maxDialogHeight = (screenHeight * 0.7).toInt()

        // This uses the system display height, not the window height, so the limit ignores any
        // window insets.
        val contentHeight = binding.rootLayout.measuredHeight
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            if (contentHeight > maxDialogHeight) {
                val layoutParams = bottomSheet.layoutParams
                layoutParams.height = maxDialogHeight
                bottomSheet.layoutParams = layoutParams
            }
            // The sheet is expanded whether or not its height was capped; if the
            // design_bottom_sheet view cannot be found, nothing is changed at all.
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Exactly one of the four images gets its "on" drawable, and the other three get their "off"
     * versions in the same theme.
     */
    private fun setTouchTypeImg() = with(binding) {
        val type = jvmWebtoonReader.settingsLiveData.value?.touchMoveType

        // The dark or light drawable set is chosen the same way as in setIcon, so with no context
        // the light set is used.
        if (context?.isDarkMode() == true) {
            when (type) {
                JEWebtoonReaderSettings.TouchMoveType.REVERSEHORIZONTAL -> {
                    imageU.setImageResource(R.drawable.webtoon_touch_type_default_img_off_dark)
                    imageW.setImageResource(R.drawable.webtoon_touch_type_reverse_horizontal_img_on_dark)
                    imageV.setImageResource(R.drawable.webtoon_touch_type_horizontal_img_off_dark)
                    imageX.setImageResource(R.drawable.webtoon_touch_type_vertical_img_off_dark)
                }
                JEWebtoonReaderSettings.TouchMoveType.HORIZONTAL -> {
                    imageU.setImageResource(R.drawable.webtoon_touch_type_default_img_off_dark)
                    imageW.setImageResource(R.drawable.webtoon_touch_type_reverse_horizontal_img_off_dark)
                    imageV.setImageResource(R.drawable.webtoon_touch_type_horizontal_img_on_dark)
                    imageX.setImageResource(R.drawable.webtoon_touch_type_vertical_img_off_dark)
                }
                JEWebtoonReaderSettings.TouchMoveType.VERTICAL -> {
                    imageU.setImageResource(R.drawable.webtoon_touch_type_default_img_off_dark)
                    imageW.setImageResource(R.drawable.webtoon_touch_type_reverse_horizontal_img_off_dark)
                    imageV.setImageResource(R.drawable.webtoon_touch_type_horizontal_img_off_dark)
                    imageX.setImageResource(R.drawable.webtoon_touch_type_vertical_img_on_dark)
                }
                else -> {
                    // DEFAULT, along with a null type or any type not matched above, highlights
                    // the default image.
                    imageU.setImageResource(R.drawable.webtoon_touch_type_default_img_on_dark)
                    imageW.setImageResource(R.drawable.webtoon_touch_type_reverse_horizontal_img_off_dark)
                    imageV.setImageResource(R.drawable.webtoon_touch_type_horizontal_img_off_dark)
                    imageX.setImageResource(R.drawable.webtoon_touch_type_vertical_img_off_dark)
                }
            }
        } else {
            when (type) {
                JEWebtoonReaderSettings.TouchMoveType.REVERSEHORIZONTAL -> {
                    imageU.setImageResource(R.drawable.webtoon_touch_type_default_img_off_light)
                    imageW.setImageResource(R.drawable.webtoon_touch_type_reverse_horizontal_img_on_light)
                    imageV.setImageResource(R.drawable.webtoon_touch_type_horizontal_img_off_light)
                    imageX.setImageResource(R.drawable.webtoon_touch_type_vertical_img_off_light)
                }
                JEWebtoonReaderSettings.TouchMoveType.HORIZONTAL -> {
                    imageU.setImageResource(R.drawable.webtoon_touch_type_default_img_off_light)
                    imageW.setImageResource(R.drawable.webtoon_touch_type_reverse_horizontal_img_off_light)
                    imageV.setImageResource(R.drawable.webtoon_touch_type_horizontal_img_on_light)
                    imageX.setImageResource(R.drawable.webtoon_touch_type_vertical_img_off_light)
                }
                JEWebtoonReaderSettings.TouchMoveType.VERTICAL -> {
                    imageU.setImageResource(R.drawable.webtoon_touch_type_default_img_off_light)
                    imageW.setImageResource(R.drawable.webtoon_touch_type_reverse_horizontal_img_off_light)
                    imageV.setImageResource(R.drawable.webtoon_touch_type_horizontal_img_off_light)
                    imageX.setImageResource(R.drawable.webtoon_touch_type_vertical_img_on_light)
                }
                else -> {
                    imageU.setImageResource(R.drawable.webtoon_touch_type_default_img_on_light)
                    imageW.setImageResource(R.drawable.webtoon_touch_type_reverse_horizontal_img_off_light)
                    imageV.setImageResource(R.drawable.webtoon_touch_type_horizontal_img_off_light)
                    imageX.setImageResource(R.drawable.webtoon_touch_type_vertical_img_off_light)
                }
            }
        }
    }

    /**
     * Together, the four click handlers pair DEFAULT with index 0, REVERSEHORIZONTAL with 1,
     * HORIZONTAL with 2 and VERTICAL with 3. If settings is null, the comparison is false and the
     * index is still written.
     */
    private fun onDefaultTouchClick() {
        if (jvmWebtoonReader.settings?.touchMoveType == JEWebtoonReaderSettings.TouchMoveType.DEFAULT) {
            return
        }
        // The new type comes back through settingsLiveData, whose observer calls setTouchTypeImg
        // to move the highlight.
        jvmWebtoonReaderSettings.setTouchMoveTypeIndex(0)
    }

    private fun onCloseClick() = dismiss()

    private fun onVerticalClick() {
        if (jvmWebtoonReader.settings?.touchMoveType == JEWebtoonReaderSettings.TouchMoveType.VERTICAL) {
            return
        }
        jvmWebtoonReaderSettings.setTouchMoveTypeIndex(3)
    }

    private fun onHorizontalClick() {
        if (jvmWebtoonReader.settings?.touchMoveType == JEWebtoonReaderSettings.TouchMoveType.HORIZONTAL) {
            return
        }
        jvmWebtoonReaderSettings.setTouchMoveTypeIndex(2)
    }

    /**
     * This is the only public handler; the view parameter defaults to null and is not read.
     */
    fun onReverseHorizontalClick(v: View? = null) {
        if (jvmWebtoonReader.settings?.touchMoveType == JEWebtoonReaderSettings.TouchMoveType.REVERSEHORIZONTAL) {
            return
        }
        jvmWebtoonReaderSettings.setTouchMoveTypeIndex(1)
    }

    /**
     * The window background is made transparent and its dim amount set to zero, so the reader
     * behind stays undimmed while the sheet is open.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        bottomSheetDialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0f)
        }

        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching it, and onCreateView then returns it as the
        // sheet's content.
        val rootLayout = inflater.inflate(R.layout.webtoon_reader_setting_bottomsheet, container, false)

        // 필수 뷰가 없으면 해당 ID 이름과 함께 예외 발생
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(rootLayout, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootLayout.resources.getResourceName(id))

        // Each lookup fails right away with an exception that names the missing resource id.
        val dividerView = findRequiredView<View>(R.id.auto_scroll_bottom_divide_line)
        val autoScrollContainer = findRequiredView<LinearLayout>(R.id.auto_scroll_container)
        val autoScrollSwitch = findRequiredView<SwitchCompat>(R.id.auto_scroll_switch)
        // Lookups whose results are discarded still make inflation fail if those ids are missing
        // from the layout.
        findRequiredView<TextView>(R.id.auto_scroll_text)
        val closeBtn = findRequiredView<TextView>(R.id.close_btn)
        val constraintContainer = findRequiredView<ConstraintLayout>(R.id.constraint_container)
        val firstContainer = findRequiredView<LinearLayout>(R.id.first_container)
        val infoIcon = findRequiredView<ImageView>(R.id.info_icon)
        val infoPopup = findRequiredView<FrameLayout>(R.id.info_popup)
        findRequiredView<View>(R.id.landscape_two_page_bottom_divide_line)
        findRequiredView<LinearLayout>(R.id.landscape_two_page_container)
        val landscapeTwoPageSwitch = findRequiredView<SwitchCompat>(R.id.landscape_two_page_switch)
        val landscapeTwoPageText = findRequiredView<TextView>(R.id.landscape_two_page_text)
        findRequiredView<View>(R.id.rotate_fixed_bottom_divide_line)
        findRequiredView<LinearLayout>(R.id.rotate_fixed_container)
        val rotateFixedSwitch = findRequiredView<SwitchCompat>(R.id.rotate_fixed_switch)
        val rotateFixedText = findRequiredView<TextView>(R.id.rotate_fixed_text)
        findRequiredView<NestedScrollView>(R.id.scroll_view_container)
        val secondContainer = findRequiredView<LinearLayout>(R.id.second_container)
        val settingReset = findRequiredView<LinearLayout>(R.id.setting_reset)
        val themeBottomDivideLine = findRequiredView<View>(R.id.theme_bottom_divide_line)
        findRequiredView<LinearLayout>(R.id.theme_container)
        val recyclerView = findRequiredView<RecyclerView>(R.id.theme_recyclerview)
        val themeText = findRequiredView<TextView>(R.id.theme_text)
        findRequiredView<View>(R.id.touch_animation_bottom_divide_line)
        findRequiredView<LinearLayout>(R.id.touch_animation_container)
        val touchAnimationSwitch = findRequiredView<SwitchCompat>(R.id.touch_animation_switch)
        findRequiredView<TextView>(R.id.touch_animation_text)
        val touchTypeContainer = findRequiredView<LinearLayout>(R.id.touch_type_container)
        val touchTypeDefaultImg = findRequiredView<ImageView>(R.id.touch_type_default_img)
        val touchTypeHorizontalImg = findRequiredView<ImageView>(R.id.touch_type_horizontal_img)
        val touchTypeReverseHorizontalImg = findRequiredView<ImageView>(R.id.touch_type_reverse_horizontal_img)
        findRequiredView<TextView>(R.id.touch_type_text)
        val touchTypeVerticalImg = findRequiredView<ImageView>(R.id.touch_type_vertical_img)
        findRequiredView<View>(R.id.two_page_with_first_bottom_divide_line)
        val twoPageWithFirstSwitch = findRequiredView<SwitchCompat>(R.id.two_page_with_first_switch)
        val twoPageWithFirstText = findRequiredView<TextView>(R.id.two_page_with_first_text)

        // The root is cast to LinearLayout, so changing the layout's root type would throw a
        // ClassCastException here.
        binding = SettingsBinding(
            rootLayout as LinearLayout,
            dividerView,
            autoScrollContainer,
            autoScrollSwitch,
            closeBtn,
            constraintContainer,
            firstContainer,
            infoIcon,
            infoPopup,
            landscapeTwoPageSwitch,
            landscapeTwoPageText,
            rotateFixedSwitch,
            rotateFixedText,
            secondContainer,
            settingReset,
            themeBottomDivideLine,
            recyclerView,
            themeText,
            touchAnimationSwitch,
            touchTypeContainer,
            touchTypeDefaultImg,
            touchTypeHorizontalImg,
            touchTypeReverseHorizontalImg,
            touchTypeVerticalImg,
            twoPageWithFirstSwitch,
            twoPageWithFirstText
        )

        // These must be assigned before onViewCreated, because setLayout reads both view models at
        // once.
        jvmWebtoonReader = ViewModelProvider(requireActivity()).get(JVMWebtoonReader::class.java)
        jvmWebtoonReaderSettings = ViewModelProvider(requireActivity()).get(JVMWebtoonReaderSettings::class.java)

        return binding.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 레이아웃 측정 후 바텀시트 높이 조정 및 펼침
        view.post {
            // Posting to the view's queue defers the height check until after the first layout
            // pass has measured the content.
            adjustBottomSheetHeight()
        }

        // setLayout runs before keyEvent, so the observer and listeners are already in place by
        // the time the root view takes focus.
        setLayout()

        keyEvent(view)
    }
}
