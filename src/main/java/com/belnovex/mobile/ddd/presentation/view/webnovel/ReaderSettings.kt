package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.app.Dialog
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.prefs.PrefsHelper
import app.ui.binding.SettingsBinding2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderFontSettingAdapter
import com.belnovex.mobile.ddd.presentation.util.dpToPx
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.ddd.presentation.util.ReaderSettingsColorSeekbar
import com.belnovex.mobile.ddd.presentation.view.BelnovexFragment
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderSettings
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterDarkMode

/**
 * Bottom sheet for the reader's display and behavior settings. It writes each change to the
 * activity-scoped JVMReader and JVMReaderSettings and repaints itself from their LiveData.
 */
class ReaderSettings : BottomSheetDialogFragment() {
    /**
     * Sheet width in pixels, recorded in onBottomSheetShown. The font type panel is parked at this
     * translationX to sit off the right edge, and it slides back here on close. The value stays 0
     * until the first layout pass finishes.
     */
    private var width: Float = 0f
    /**
     * Guard checked by the background color seekbar listener before it writes a color.
     */
    private var canBgColorChange = true

    internal lateinit var jvmReader: JVMReader
    internal lateinit var jvmReaderSettings: JVMReaderSettings
    private lateinit var binding: SettingsBinding2

    /**
     * For the key listener to receive hardware keys, the root view must be focusable in touch mode
     * and actually hold focus. On key up, 3 or R dismisses the sheet the reader holds and consumes
     * the key even if that sheet is not visible. All other keys return false and pass through.
     */
    private fun keyEvent(v: View) {
        v.isFocusableInTouchMode = true
        v.requestFocus()
        v.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_R) {
                    if (jvmReader.readerSettings.isVisible) {
                        jvmReader.readerSettings.dismiss()
                    }
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    /**
     * @brief 확장 형태로 변환
     */
    private fun onBottomSheetShown(view: View) {
        // These are whole-screen metrics from Resources.getSystem(), not the window's. The sheet
        // height is capped at 70% of the screen, so a 2400 px screen gives a cap of 1680, and a
        // sheet measured at 1900 is cut down to 1680.
        val size = Resources.getSystem().displayMetrics
        val max = (size.heightPixels * 0.7).toInt()
        val height = view.measuredHeight

        val bottomSheet: View? =
            dialog?.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet is View) {
            // The height is only overridden when the content is taller than the cap. Shorter
            // content keeps the height it wraps to.
            if (height > max) {
                val layoutParams: ViewGroup.LayoutParams = bottomSheet.layoutParams
                layoutParams.height = max
                bottomSheet.layoutParams = layoutParams
            }

            // The sheet is forced to STATE_EXPANDED so it opens at full height rather than
            // stopping at the behavior's peek height.
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // width is recorded before the font type panel is moved, and the close animation reuses
        // it. If the sheet is resized later, the panel's parked position is not updated.
        width = view.width.toFloat()
        binding.fontTypeSettingContainer.translationX = width
    }

    /**
     * Re-resolves every theme color from resources and repaints the sheet, so it follows the
     * current night mode after a ui mode change. Each lookup falls back to a fixed color when
     * context is null. The whole block is skipped when there is no activity. setBackgroundTintList
     * and the switch tint setters need API 21, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun redrawLayout() {
        val binding = binding
        if (activity != null) {
            val bg_fill: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_background) } ?: Color.WHITE
            val text: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_333333_EDEDED) } ?: Color.BLACK
            val icon: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_icon) } ?: Color.BLACK
            val f8: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_F7F7F7) } ?: Color.GRAY
            val text_1: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cs_hex_898989) } ?: Color.GRAY
            val text_2: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_B3B3B3) } ?: Color.GRAY
            val thumb: ColorStateList? = context?.let { ContextCompat.getColorStateList(it, R.color.ddd_switch_compat_thumb) }
            val track: ColorStateList? = context?.let { ContextCompat.getColorStateList(it, R.color.ddd_switch_compat_track) }
            val view_bg: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_F7F7F7_5C5B60) } ?: Color.WHITE
            val view_bg_1: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_ECECEC) } ?: Color.GRAY
            val active: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cs_hex_227BF3) } ?: Color.BLUE

            binding.secondContainer.setBackgroundColor(bg_fill)
            binding.fontTypeTitleText.setTextColor(text)
            binding.fontTypeContainer.backgroundTintList = ColorStateList.valueOf(f8)
            binding.fontTypeText.setTextColor(text)
            binding.fontSizeTitleText.setTextColor(text)
            binding.fontSizeContainer.backgroundTintList = ColorStateList.valueOf(f8)
            binding.fontSizeText.setTextColor(text)
            binding.linespaceTitleText.setTextColor(text)
            binding.linespaceContainer.backgroundTintList = ColorStateList.valueOf(f8)
            binding.linespaceText.setTextColor(text)
            binding.marginTitleText.setTextColor(text)
            binding.marginContainer.backgroundTintList = ColorStateList.valueOf(f8)
            binding.marginText.setTextColor(text)
            binding.indentTitleText.setTextColor(text)
            binding.indentDescText.setTextColor(text_1)
            binding.autoScrollTitleText.setTextColor(text)

            // Items not currently selected get the inactive color
            if (binding.autoScrollHideText.textColors != ColorStateList.valueOf(active)) binding.autoScrollHideText.setTextColor(text_2)
            if (binding.autoScrollLeftText.textColors != ColorStateList.valueOf(active)) binding.autoScrollLeftText.setTextColor(text_2)
            if (binding.autoScrollRightText.textColors != ColorStateList.valueOf(active)) binding.autoScrollRightText.setTextColor(text_2)

            binding.viewTypeTitleText.setTextColor(text)
            // The selected item is recognised by comparing its text color with `active`.
            // setObserve paints the selected item with the same color resource
            // (ddd_cs_hex_227BF3). If the two ever differ, redrawLayout would repaint the selected
            // item as inactive.
            if (binding.viewTypeVerticalText.textColors != ColorStateList.valueOf(active)) {
                binding.viewTypeVerticalText.setTextColor(text_2)
                binding.viewTypeVerticalImage.setColorFilter(text_2)
            }
            if (binding.viewTypeHorizontalText.textColors != ColorStateList.valueOf(active)) {
                binding.viewTypeHorizontalText.setTextColor(text_2)
                binding.viewTypeHorizontalImage.setColorFilter(text_2)
            }
            if (binding.viewTypeScrollText.textColors != ColorStateList.valueOf(active)) {
                binding.viewTypeScrollText.setTextColor(text_2)
                binding.viewTypeScrollImage.setColorFilter(text_2)
            }

            binding.touchMoveTypeTitleText.setTextColor(text)
            if (binding.touchMoveTypeNoneText.textColors != ColorStateList.valueOf(active)) {
                binding.touchMoveTypeNoneText.setTextColor(text_2)
                binding.touchMoveTypeNoneImage.setColorFilter(text_2)
            }
            if (binding.touchMoveTypeVerticalText.textColors != ColorStateList.valueOf(active)) {
                binding.touchMoveTypeVerticalText.setTextColor(text_2)
                binding.touchMoveTypeVerticalImage.setColorFilter(text_2)
            }
            if (binding.touchMoveTypeHorizontalText.textColors != ColorStateList.valueOf(active)) {
                binding.touchMoveTypeHorizontalText.setTextColor(text_2)
                binding.touchMoveTypeHorizontalImage.setColorFilter(text_2)
            }
            if (binding.touchMoveTypeAllText.textColors != ColorStateList.valueOf(active)) {
                binding.touchMoveTypeAllText.setTextColor(text_2)
                binding.touchMoveTypeAllImage.setColorFilter(text_2)
            }

            binding.volumnBtnTitleText.setTextColor(text)
            binding.volumnBtnDescText.setTextColor(text_1)
            binding.touchMoveReverseTitleText.setTextColor(text)
            binding.touchMoveReverseDescText.setTextColor(text_1)
            binding.touchAnimationTitleText.setTextColor(text)
            binding.touchAnimationDescText.setTextColor(text_1)
            binding.continueTitleText.setTextColor(text)
            binding.continueDescText.setTextColor(text_1)
            binding.uiModeTitleText.setTextColor(text)
            binding.fontColorTitleText.setTextColor(text)
            binding.bgColorTitleText.setTextColor(text)
            binding.themeTitleText.setTextColor(text)
            binding.fontTypeSettingContainer.setBackgroundColor(bg_fill)
            binding.fontTypeSettingBackButton.setColorFilter(icon)
            binding.fontTypeSettingTitleText.setTextColor(text)

            binding.indentSwitch.thumbTintList = thumb
            binding.indentSwitch.trackTintList = track

            binding.volumnBtnSwitch.thumbTintList = thumb
            binding.volumnBtnSwitch.trackTintList = track

            binding.continueSwitch.thumbTintList = thumb
            binding.continueSwitch.trackTintList = track

            // Reverse and animation switches are disabled and greyed whenever the touch move type
            // is NONE. setObserve applies the same rule, so any change to it must be made in both
            // places.
            if (jvmReader.settings?.touchMoveType == JEReaderSettings.TouchMoveType.NONE) {
                binding.touchMoveReverseSwitch.isEnabled = false
                binding.touchMoveReverseSwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.touchMoveReverseSwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
            } else {
                binding.touchMoveReverseSwitch.isEnabled = true
                binding.touchMoveReverseSwitch.thumbTintList = thumb
                binding.touchMoveReverseSwitch.trackTintList = track
            }

            if (jvmReader.settings?.touchMoveType == JEReaderSettings.TouchMoveType.NONE) {
                binding.touchAnimationSwitch.isEnabled = false
                binding.touchAnimationSwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.touchAnimationSwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
            } else {
                binding.touchAnimationSwitch.isEnabled = true
                binding.touchAnimationSwitch.thumbTintList = thumb
                binding.touchAnimationSwitch.trackTintList = track
            }

            // This block runs after the continue switch received the normal tints above. For a
            // marathon setting it replaces them with the grey disabled tints, so it has to stay
            // after that assignment.
            if (jvmReader.settings?.isMarathon == true) {
                binding.continueSwitch.isEnabled = false
                binding.continueSwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.continueSwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
            } else {
                binding.continueSwitch.isEnabled = true
                binding.continueSwitch.thumbTintList = thumb
                binding.continueSwitch.trackTintList = track
            }

            // Both adapters are rebound so their rows pick up the colors of the current ui mode.
            binding.fontTypeSettingRecylerView.adapter?.notifyDataSetChanged()
            binding.themeRecyclerview.adapter?.notifyDataSetChanged()

            val stroke_color: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_777777) } ?: Color.GRAY
            val view__1: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_EDEDED) } ?: Color.GRAY
            // The stroke and fill are applied only when the background is a GradientDrawable. Any
            // other background type skips them without error.
            val button_bg = binding.guideReopen.background as? GradientDrawable?
            binding.guideReopen.setTextColor(stroke_color)
            button_bg?.setColor(bg_fill)
            context?.let {
                val dpToPx = dpToPx(it, 1f)
                button_bg?.setStroke(dpToPx, view__1)
            }
        }

        // setIcon runs even when the activity is gone, since it only reads context and sets
        // drawables.
        setIcon()

    }

    /**
     * Chooses the dark or light arrow and plus/minus drawables based on isDarkMode. A null context
     * counts as light.
     */
    private fun setIcon() {
        val binding = binding
        val isSystemDark = context?.let { isDarkMode(it) }
        if (isSystemDark == true) {
            binding.fontTypeMoreImg.setImageResource(R.drawable.ddd_more_arrow_dark_icon)
            binding.fontSizeMinusBtn.setImageResource(R.drawable.ddd_minus_dark_icon)
            binding.fontSizePlusBtn.setImageResource(R.drawable.ddd_plus_dark_icon)
            binding.linespaceMinusBtn.setImageResource(R.drawable.ddd_minus_dark_icon)
            binding.linespacePlusBtn.setImageResource(R.drawable.ddd_plus_dark_icon)
            binding.marginMinusBtn.setImageResource(R.drawable.ddd_minus_dark_icon)
            binding.marginPlusBtn.setImageResource(R.drawable.ddd_plus_dark_icon)
        } else {
            binding.fontTypeMoreImg.setImageResource(R.drawable.ddd_more_arrow_light_icon)
            binding.fontSizeMinusBtn.setImageResource(R.drawable.ddd_minus_light_icon)
            binding.fontSizePlusBtn.setImageResource(R.drawable.ddd_plus_light_icon)
            binding.linespaceMinusBtn.setImageResource(R.drawable.ddd_minus_light_icon)
            binding.linespacePlusBtn.setImageResource(R.drawable.ddd_plus_light_icon)
            binding.marginMinusBtn.setImageResource(R.drawable.ddd_minus_light_icon)
            binding.marginPlusBtn.setImageResource(R.drawable.ddd_plus_light_icon)
        }
    }

    private fun onFontSizePlusClick() = jvmReaderSettings.onFontSizePlus()
    private fun onFontSizeMinusClick() = jvmReaderSettings.onFontSizeMinus()
    private fun onLineHeightPlusClick() = jvmReaderSettings.onLineHeightPlus()
    private fun onLineHeightMinusClick() = jvmReaderSettings.onLineHeightMinus()
    /**
     * The margin buttons call minusMargin and plusMargin, not the onX naming used by the other
     * setters.
     */
    private fun onMarginMinusClick() = jvmReaderSettings.minusMargin()
    private fun onMarginPlusClick() = jvmReaderSettings.plusMargin()
    private fun onIndentChanged(isChecked: Boolean) = jvmReaderSettings.setIsIndent(isChecked)
    private fun onTouchAnimationChanged(isChecked: Boolean) = jvmReaderSettings.setIsTouchAnimation(isChecked)
    private fun onTouchMoveReverseChanged(isChecked: Boolean) = jvmReaderSettings.setIsTouchMoveReverse(isChecked)
    private fun onVolumeBtnChanged(isChecked: Boolean) = jvmReaderSettings.setIsVolumnBtn(isChecked)
    private fun onContinueChanged(isChecked: Boolean) = jvmReaderSettings.setIsContinue(isChecked)
    /**
     * A location is only accepted in Scroll view type; in other view types the click is ignored.
     * The buttons map to index 0 for hide, 1 for left and 2 for right.
     */
    private fun onAutoScrollHideClick() {
        if (jvmReader.settings?.viewType == JEReaderSettings.ViewType.Scroll) {
            jvmReaderSettings.setAutoScrollLocationIndex(0)
        }
    }
    private fun onAutoScrollLeftClick() {
        if (jvmReader.settings?.viewType == JEReaderSettings.ViewType.Scroll) {
            jvmReaderSettings.setAutoScrollLocationIndex(1)
        }
    }
    private fun onAutoScrollRightClick() {
        if (jvmReader.settings?.viewType == JEReaderSettings.ViewType.Scroll) {
            jvmReaderSettings.setAutoScrollLocationIndex(2)
        }
    }
    /**
     * The view type indices are 0 for scroll, 1 for horizontal and 2 for vertical, which is not
     * the order the buttons are wired in. Touch move type indices are 0 none, 1 vertical, 2
     * horizontal and 3 all.
     */
    private fun onViewTypeScrollClick() = jvmReader.setViewType(0)
    private fun onViewTypeHorizontalClick() = jvmReader.setViewType(1)
    private fun onViewTypeVerticalClick() = jvmReader.setViewType(2)
    private fun onTouchMoveTypeNoneClick() = jvmReaderSettings.setTouchMoveTypeIndex(0)
    private fun onTouchMoveTypeVerticalClick() = jvmReaderSettings.setTouchMoveTypeIndex(1)
    private fun onTouchMoveTypeHorizontalClick() = jvmReaderSettings.setTouchMoveTypeIndex(2)
    private fun onTouchMoveTypeAllClick() = jvmReaderSettings.setTouchMoveTypeIndex(3)
    /**
     * changeDarkMode is only called when the mode actually changes, while the settings index is
     * always written. The same codes apply to both calls: 0 light, 1 dark, 2 system.
     */
    private fun onUiModeSystemClick() {
        if (jvmReader.settings?.uiMode != JEReaderSettings.UiMode.SYSTEM) BelnovexRegisterDarkMode.changeDarkMode(2)
        jvmReaderSettings.setUiModeIndex(2)
    }
    private fun onUiModeLightClick() {
        if (jvmReader.settings?.uiMode != JEReaderSettings.UiMode.LIGHT) BelnovexRegisterDarkMode.changeDarkMode(0)
        jvmReaderSettings.setUiModeIndex(0)
    }

    private fun onUiModeDarkClick() {
        if (jvmReader.settings?.uiMode != JEReaderSettings.UiMode.DARK) BelnovexRegisterDarkMode.changeDarkMode(1)
        jvmReaderSettings.setUiModeIndex(1)
    }

    /**
     * The guide's never-show flag is cleared first so the guide can appear again. The guide view
     * is then shown full screen in the parent fragment, and guide_view next to the reader's view
     * pager is made visible before the sheet closes.
     */
    private fun onGuideReopenClick() {
        PrefsHelper.putBoolean(context, "reader_guide_never_show", false)

        (parentFragment as? BelnovexFragment)?.changeDisplayTypeFull(ReaderGuideView())
        val parent = jvmReader.readerViewPager.parent
        if (parent is ViewGroup) {
            parent.findViewById<FrameLayout>(R.id.guide_view).visibility = View.VISIBLE
        }
        dismiss()
    }

    private fun onCloseClick() = dismiss()
    /**
     * Visibility is set before the animation starts; otherwise the 300 ms slide from width to 0
     * would not be drawn.
     */
    private fun onPanelOpenClick(binding: SettingsBinding2) {
        binding.fontTypeSettingContainer.visibility = View.VISIBLE
        binding.fontTypeSettingContainer.animate().translationX(0f).setDuration(300).start()
    }
    /**
     * The panel stays VISIBLE while it slides back to width. It becomes INVISIBLE only in the end
     * action, after the 300 ms animation finishes, so it does not vanish mid-slide.
     */
    private val onPanelCloseClick: (SettingsBinding2) -> Unit = { b ->
        b.fontTypeSettingContainer.animate()
            .translationX(width)
            .setDuration(300)
            .withEndAction { onPanelHidden(b) }
            .start()
    }
    private fun onPanelHidden(binding: SettingsBinding2) {
        binding.fontTypeSettingContainer.visibility = View.INVISIBLE
    }

    private fun onResetSettingsClick(binding: SettingsBinding2) = binding.let {
        // performClick runs onUiModeSystemClick. That calls changeDarkMode only when the current
        // mode is not already SYSTEM, and always sets the ui mode index to 2.
        it.uiModeSystem.performClick()
        it.fontColorSeekbar.progress = it.fontColorSeekbar.max
        // While canBgColorChange is false the background seekbar listener ignores progress
        // changes, so moving the thumb to max here does not push a color through setBgColor before
        // resetSettings runs. The flag is set back to true right away, so later user drags work
        // again.
        canBgColorChange = false
        it.bgColorSeekbar.progress = it.bgColorSeekbar.max
        canBgColorChange = true
        jvmReaderSettings.resetSettings(context)
        // isChecked is set after resetSettings, and the change listeners are already attached by
        // now. Each assignment that flips a switch therefore calls its jvmReaderSettings setter
        // with the value just read back from settings.
        it.indentSwitch.isChecked = jvmReader.settings?.isIndent ?: true
        it.continueSwitch.isChecked = jvmReader.settings?.isContinue ?: true
        it.volumnBtnSwitch.isChecked = jvmReader.settings?.isVolumnBtn ?: false
        it.touchMoveReverseSwitch.isChecked = jvmReader.settings?.isTouchMoveReverse ?: false
        it.touchAnimationSwitch.isChecked = jvmReader.settings?.isTouchAnimation ?: true
        it.themeRecyclerview.adapter?.notifyDataSetChanged()
    }

    /**
     * setObserve runs first so the observers are in place before the rest of the layout is filled
     * in. Auto scroll is paused while the sheet is open, and onDestroy resumes it.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setLayout() {
        setObserve()
        setIcon()

        // 환경설정 열렸을 때 작동
        jvmReader.pauseAutoScroll()

        binding.let {
            // Switches get their initial state here, before their change listeners are attached
            // further down, so filling them in does not write the same values back through
            // jvmReaderSettings. Attaching the listeners first would send one setter call per
            // switch every time the sheet opens.
            it.indentSwitch.isChecked = jvmReader.settings?.isIndent ?: false
            it.continueSwitch.isChecked = jvmReader.settings?.isContinue ?: true
            it.volumnBtnSwitch.isChecked = jvmReader.settings?.isVolumnBtn ?: false
            it.touchMoveReverseSwitch.isChecked = jvmReader.settings?.isTouchMoveReverse ?: false
            it.touchAnimationSwitch.isChecked = jvmReader.settings?.isTouchAnimation ?: false

            val readerSettingsColorSeekbar = ReaderSettingsColorSeekbar()

            // max must be set before progress. Otherwise the value from getProgressFromTextColor
            // is clamped to the SeekBar's default max of 100.
            it.fontColorSeekbar.max = 255
            it.fontColorSeekbar.progress = readerSettingsColorSeekbar.getProgressFromTextColor(
                jvmReader.settings?.textColor ?: Color.BLACK
            )

            // As with the text color seekbar, max is set before progress so the restored position
            // is not clamped.
            it.bgColorSeekbar.max = 1791
            it.bgColorSeekbar.progress = readerSettingsColorSeekbar.getProgressFromBgColor(
                jvmReader.settings?.bgColor ?: Color.WHITE
            )

            //font type list
            it.fontTypeSettingRecylerView.layoutManager = LinearLayoutManager(context)
            it.fontTypeSettingRecylerView.adapter = ReaderFontSettingAdapter(
                context,
                jvmReader,
                jvmReaderSettings
            )

            // width is normally still 0 here, because onBottomSheetShown is posted and runs after
            // setLayout. That method applies the real width to the panel once layout has happened.
            binding.fontTypeSettingContainer.translationX = width

            //font type panel open / close
            it.fontTypeContainer.setOnClickListener { onPanelOpenClick(binding) }
            it.fontTypeSettingBackButton.setOnClickListener { onPanelCloseClick(binding) }

            //font size
            it.fontSizeMinusBtn.setOnClickListener { onFontSizeMinusClick() }
            // Each long press creates a new main-looper Handler and posts a repeat runnable for
            // this button. Returning true consumes the long press, so the single-step click does
            // not also fire when the finger lifts. The same pattern is used for all six plus and
            // minus buttons.
            it.fontSizeMinusBtn.setOnLongClickListener {
                val handler = Handler(Looper.getMainLooper())
                handler.post(FontSizeMinusRepeatRunnable(binding, this, handler))
                true
            }
            it.fontSizePlusBtn.setOnClickListener { onFontSizePlusClick() }
            it.fontSizePlusBtn.setOnLongClickListener {
                val handler = Handler(Looper.getMainLooper())
                handler.post(FontSizePlusRepeatRunnable(binding, this, handler))
                true
            }

            //line height
            it.linespaceMinusBtn.setOnClickListener { onLineHeightMinusClick() }
            it.linespaceMinusBtn.setOnLongClickListener {
                val handler = Handler(Looper.getMainLooper())
                handler.post(LineHeightMinusRepeatRunnable(binding, this, handler))
                true
            }
            it.linespacePlusBtn.setOnClickListener { onLineHeightPlusClick() }
            it.linespacePlusBtn.setOnLongClickListener {
                val handler = Handler(Looper.getMainLooper())
                handler.post(LineHeightPlusRepeatRunnable(binding, this, handler))
                true
            }

            //margin
            it.marginMinusBtn.setOnClickListener { onMarginMinusClick() }
            it.marginMinusBtn.setOnLongClickListener {
                val handler = Handler(Looper.getMainLooper())
                handler.post(MarginMinusRepeatRunnable(binding, this, handler))
                true
            }
            it.marginPlusBtn.setOnClickListener { onMarginPlusClick() }
            it.marginPlusBtn.setOnLongClickListener {
                val handler = Handler(Looper.getMainLooper())
                handler.post(MarginPlusRepeatRunnable(binding, this, handler))
                true
            }

            //indent
            it.indentSwitch.setOnCheckedChangeListener { _, isChecked -> onIndentChanged(isChecked) }

            //auto scroll
            it.autoScrollHide.setOnClickListener { onAutoScrollHideClick() }
            it.autoScrollLeft.setOnClickListener { onAutoScrollLeftClick() }
            it.autoScrollRight.setOnClickListener { onAutoScrollRightClick() }

            //view type
            it.viewTypeVertical.setOnClickListener { onViewTypeVerticalClick() }
            it.viewTypeHorizontal.setOnClickListener { onViewTypeHorizontalClick() }
            it.viewTypeScroll.setOnClickListener { onViewTypeScrollClick() }

            //touch type
            it.touchMoveTypeNone.setOnClickListener { onTouchMoveTypeNoneClick() }
            it.touchMoveTypeVertical.setOnClickListener { onTouchMoveTypeVerticalClick() }
            it.touchMoveTypeHorizontal.setOnClickListener { onTouchMoveTypeHorizontalClick() }
            it.touchMoveTypeAll.setOnClickListener { onTouchMoveTypeAllClick() }

            //switches
            it.touchAnimationSwitch.setOnCheckedChangeListener { _, isChecked -> onTouchAnimationChanged(isChecked) }
            it.touchMoveReverseSwitch.setOnCheckedChangeListener { _, isChecked -> onTouchMoveReverseChanged(isChecked) }
            it.volumnBtnSwitch.setOnCheckedChangeListener { _, isChecked -> onVolumeBtnChanged(isChecked) }
            it.continueSwitch.setOnCheckedChangeListener { _, isChecked -> onContinueChanged(isChecked) }

            //ui mode
            it.uiModeSystem.setOnClickListener { onUiModeSystemClick() }
            //Light Mode
            it.uiModeLight.setOnClickListener { onUiModeLightClick() }
            //Dark Mode
            it.uiModeDark.setOnClickListener { onUiModeDarkClick() }
            //colorValue
            it.fontColorSeekbar.setOnSeekBarChangeListener(TextColorSeekBarListener(readerSettingsColorSeekbar, this))

            //bgColorValue
            val bgColorArray = intArrayOf(
                Color.BLACK,
                Color.RED,
                Color.MAGENTA,
                Color.BLUE,
                Color.CYAN,
                Color.GREEN,
                Color.YELLOW,
                Color.WHITE
            )

            // The seekbar track is replaced with a left-to-right gradient through bgColorArray, so
            // the thumb position visually matches the color picked from its progress.
            val bgColorGradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bgColorArray)
            it.bgColorSeekbar.progressDrawable = bgColorGradient
            it.bgColorSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Progress changes from any source, user drag or code, pass through this
                    // guard. The picked color is stored together with its progress, then the theme
                    // list is rebound.
                    if (canBgColorChange) {
                        val color = readerSettingsColorSeekbar.getBgColorFromProgress(progress)
                        jvmReaderSettings.setBgColor(color, progress)
                        it.themeRecyclerview.adapter?.notifyDataSetChanged()
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

            it.viewerSettingReset.setOnClickListener { onResetSettingsClick(binding) }
            it.guideReopen.setOnClickListener { onGuideReopenClick() }
            it.closeBtn.setOnClickListener { onCloseClick() }

        }
    }

    /**
     * All observers are bound to viewLifecycleOwner, so they are removed when the sheet's view is
     * destroyed. view_color is resolved once here, while the inactive color is resolved again on
     * every emission.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setObserve() {
        val view_color: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cs_hex_227BF3) } ?: Color.BLUE
        val binding = binding
        jvmReader.settingsLiveData.observe(viewLifecycleOwner) { settings ->
            val view_color_1: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_B3B3B3) } ?: Color.GRAY

            binding.fontTypeText.text = settings.fontTypeName

            binding.fontTypeText.typeface = settings.fontTypeface

            // The label shows fontSizeForView, not the raw size value.
            binding.fontSizeText.text = settings.fontSizeForView.toString()
            binding.linespaceText.text = settings.lineHeight.toString()
            binding.marginText.text = settings.margin.toString()

            // The auto scroll row is shown only for Scroll view type. Any location other than HIDE
            // or LEFT is shown as right.
            if (settings.viewType == JEReaderSettings.ViewType.Scroll) {
                binding.autoScrollContainer.visibility = View.VISIBLE
                if (settings.autoScrollLocation == JEReaderSettings.AutoScrollLocation.HIDE) {
                    binding.autoScrollHideText.setTextColor(view_color)
                    binding.autoScrollLeftText.setTextColor(view_color_1)
                    binding.autoScrollRightText.setTextColor(view_color_1)
                } else if (settings.autoScrollLocation == JEReaderSettings.AutoScrollLocation.LEFT) {
                    binding.autoScrollHideText.setTextColor(view_color_1)
                    binding.autoScrollLeftText.setTextColor(view_color)
                    binding.autoScrollRightText.setTextColor(view_color_1)
                } else {
                    binding.autoScrollHideText.setTextColor(view_color_1)
                    binding.autoScrollLeftText.setTextColor(view_color_1)
                    binding.autoScrollRightText.setTextColor(view_color)
                }
            } else {
                binding.autoScrollContainer.visibility = View.GONE
            }

            // The else branch covers Scroll and any other view type, which are all highlighted as
            // scroll.
            if (settings.viewType == JEReaderSettings.ViewType.Vertical) {
                binding.viewTypeVerticalImage.setColorFilter(view_color)
                binding.viewTypeHorizontalImage.setColorFilter(view_color_1)
                binding.viewTypeScrollImage.setColorFilter(view_color_1)

                binding.viewTypeVerticalText.setTextColor(view_color)
                binding.viewTypeHorizontalText.setTextColor(view_color_1)
                binding.viewTypeScrollText.setTextColor(view_color_1)

            } else if (settings.viewType == JEReaderSettings.ViewType.Horizontal) {
                binding.viewTypeVerticalImage.setColorFilter(view_color_1)
                binding.viewTypeHorizontalImage.setColorFilter(view_color)
                binding.viewTypeScrollImage.setColorFilter(view_color_1)

                binding.viewTypeVerticalText.setTextColor(view_color_1)
                binding.viewTypeHorizontalText.setTextColor(view_color)
                binding.viewTypeScrollText.setTextColor(view_color_1)

            } else {
                binding.viewTypeVerticalImage.setColorFilter(view_color_1)
                binding.viewTypeHorizontalImage.setColorFilter(view_color_1)
                binding.viewTypeScrollImage.setColorFilter(view_color)

                binding.viewTypeVerticalText.setTextColor(view_color_1)
                binding.viewTypeHorizontalText.setTextColor(view_color_1)
                binding.viewTypeScrollText.setTextColor(view_color)
            }

            // The else branch covers ALL and any type not matched above.
            if (settings.touchMoveType == JEReaderSettings.TouchMoveType.NONE) {
                binding.touchMoveTypeNoneImage.setColorFilter(view_color)
                binding.touchMoveTypeVerticalImage.setColorFilter(view_color_1)
                binding.touchMoveTypeHorizontalImage.setColorFilter(view_color_1)
                binding.touchMoveTypeAllImage.setColorFilter(view_color_1)

                binding.touchMoveTypeNoneText.setTextColor(view_color)
                binding.touchMoveTypeVerticalText.setTextColor(view_color_1)
                binding.touchMoveTypeHorizontalText.setTextColor(view_color_1)
                binding.touchMoveTypeAllText.setTextColor(view_color_1)
            } else if (settings.touchMoveType == JEReaderSettings.TouchMoveType.VERTICAL) {
                binding.touchMoveTypeNoneImage.setColorFilter(view_color_1)
                binding.touchMoveTypeVerticalImage.setColorFilter(view_color)
                binding.touchMoveTypeHorizontalImage.setColorFilter(view_color_1)
                binding.touchMoveTypeAllImage.setColorFilter(view_color_1)

                binding.touchMoveTypeNoneText.setTextColor(view_color_1)
                binding.touchMoveTypeVerticalText.setTextColor(view_color)
                binding.touchMoveTypeHorizontalText.setTextColor(view_color_1)
                binding.touchMoveTypeAllText.setTextColor(view_color_1)
            } else if (settings.touchMoveType == JEReaderSettings.TouchMoveType.HORIZONTAL) {
                binding.touchMoveTypeNoneImage.setColorFilter(view_color_1)
                binding.touchMoveTypeVerticalImage.setColorFilter(view_color_1)
                binding.touchMoveTypeHorizontalImage.setColorFilter(view_color)
                binding.touchMoveTypeAllImage.setColorFilter(view_color_1)

                binding.touchMoveTypeNoneText.setTextColor(view_color_1)
                binding.touchMoveTypeVerticalText.setTextColor(view_color_1)
                binding.touchMoveTypeHorizontalText.setTextColor(view_color)
                binding.touchMoveTypeAllText.setTextColor(view_color_1)
            } else {
                binding.touchMoveTypeNoneImage.setColorFilter(view_color_1)
                binding.touchMoveTypeVerticalImage.setColorFilter(view_color_1)
                binding.touchMoveTypeHorizontalImage.setColorFilter(view_color_1)
                binding.touchMoveTypeAllImage.setColorFilter(view_color)

                binding.touchMoveTypeNoneText.setTextColor(view_color_1)
                binding.touchMoveTypeVerticalText.setTextColor(view_color_1)
                binding.touchMoveTypeHorizontalText.setTextColor(view_color_1)
                binding.touchMoveTypeAllText.setTextColor(view_color)
            }

            // disable the switches that don't apply to the current settings
            val view_bg: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_F7F7F7_5C5B60) } ?: Color.WHITE
            val view_bg_1: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_ECECEC) } ?: Color.GRAY
            val thumb: ColorStateList? = context?.let { ContextCompat.getColorStateList(it, R.color.ddd_switch_compat_thumb) }
            val track: ColorStateList? = context?.let { ContextCompat.getColorStateList(it, R.color.ddd_switch_compat_track) }

            // When the touch move type is NONE, the reverse and animation switches are disabled
            // and tinted grey. The same rule is applied in redrawLayout.
            if (settings.touchMoveType == JEReaderSettings.TouchMoveType.NONE) {
                binding.touchMoveReverseSwitch.isEnabled = false
                binding.touchMoveReverseSwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.touchMoveReverseSwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
                binding.touchAnimationSwitch.isEnabled = false
                binding.touchAnimationSwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.touchAnimationSwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
            } else {
                binding.touchMoveReverseSwitch.isEnabled = true
                binding.touchMoveReverseSwitch.thumbTintList = thumb
                binding.touchMoveReverseSwitch.trackTintList = track
                binding.touchAnimationSwitch.isEnabled = true
                binding.touchAnimationSwitch.thumbTintList = thumb
                binding.touchAnimationSwitch.trackTintList = track
            }

            if (settings.isMarathon) {
                binding.continueSwitch.isEnabled = false
                binding.continueSwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.continueSwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
            } else {
                binding.continueSwitch.isEnabled = true
                binding.continueSwitch.thumbTintList = thumb
                binding.continueSwitch.trackTintList = track
            }
        }


        jvmReader.textColor.observe(viewLifecycleOwner, TextColorObserver(binding, this))
        jvmReader.bgColor.observe(viewLifecycleOwner, BgColorObserver(binding, this))

        //theme Color
        binding.themeRecyclerview.layoutManager = GridLayoutManager(context, 6)
        jvmReaderSettings.themeList.observe(viewLifecycleOwner, ThemeListObserver (binding, this))

        val lightButtonBg = binding.uiModeLight.background as? GradientDrawable?
        val darkButtonBg = binding.uiModeDark.background as? GradientDrawable?
        var systemButtonBg = binding.uiModeSystem.background as? GradientDrawable?

        jvmReader.uiModeState.observe(viewLifecycleOwner) { state ->
            val deActive: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_B3B3B3) } ?: Color.GRAY
            // The rest of the sheet is repainted before the three mode buttons are styled.
            // redrawLayout does not touch these buttons, so their styling here is not overwritten.
            redrawLayout()
            // The device-wide night flag is read from Resources.getSystem(), so the System button
            // follows the device setting even while the app forces light or dark.
            val isSystemDark = (Resources.getSystem().configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            val systemButtonBgDrawable = if (isSystemDark) R.drawable.ddd_reader_setting_cm_bg_rect_dark
            else R.drawable.ddd_reader_setting_cm_bg_rect_light

            binding.uiModeSystem.setBackgroundResource(systemButtonBgDrawable)
            systemButtonBg = binding.uiModeSystem.background as? GradientDrawable?

            binding.uiModeSystem.setTextColor(deActive)

            if (state == JEReaderSettings.UiMode.SYSTEM) {
                binding.uiModeSystem.setTextColor(if (isSystemDark) Color.WHITE else Color.BLACK)

                context?.let {
                    val dpToPx = dpToPx(it, 2f)
                    systemButtonBg?.setStroke(dpToPx, view_color)
                    lightButtonBg?.setStroke(dpToPx, deActive)
                    darkButtonBg?.setStroke(dpToPx, deActive)
                }

                binding.uiModeLight.setTextColor(deActive)
                binding.uiModeDark.setTextColor(deActive)

            } else if (state == JEReaderSettings.UiMode.LIGHT) {
                context?.let {
                    val dpToPx = dpToPx(it, 2f)
                    lightButtonBg?.setStroke(dpToPx, view_color)
                    darkButtonBg?.setStroke(dpToPx, deActive)
                    systemButtonBg?.setStroke(dpToPx, deActive)
                }

                binding.uiModeLight.setTextColor(Color.BLACK)
                binding.uiModeDark.setTextColor(deActive)
                binding.uiModeSystem.setTextColor(deActive)

            } else if (state == JEReaderSettings.UiMode.DARK) {
                context?.let {
                    val dpToPx = dpToPx(it, 2f)
                    darkButtonBg?.setStroke(dpToPx, view_color)
                    lightButtonBg?.setStroke(dpToPx, deActive)
                    systemButtonBg?.setStroke(dpToPx, deActive)

                }

                binding.uiModeDark.setTextColor(Color.WHITE)
                binding.uiModeLight.setTextColor(deActive)
                binding.uiModeSystem.setTextColor(deActive)
            }
        }
    }

    /**
     * A transparent window background with no dim keeps the reader visible and undimmed behind the
     * sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setDimAmount(0f)
        }
        return dialog
    }

    /**
     * Builds SettingsBinding2 by hand. Each required view is looked up by id, and a missing one
     * throws NullPointerException naming the resource. first_container, scroll_view_container and
     * viewerFontSettingContainer are only checked for presence and are not passed to the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_bottomsheet_viewer_setting, container, false)
        // id is reassigned before each lookup so that the error message names the id that failed.
        var id = R.id.auto_scroll_container
        val autoScrollContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.auto_scroll_hide
        val autoScrollHide = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.auto_scroll_hide_text
        val autoScrollHideText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.auto_scroll_left
        val autoScrollLeft = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.auto_scroll_left_text
        val autoScrollLeftText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.auto_scroll_right
        val autoScrollRight = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.auto_scroll_right_text
        val autoScrollRightText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.auto_scroll_title_text
        val autoScrollTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.bg_color_seekbar
        val bgColorSeekbar = ViewBindings.findChildViewById<SeekBar>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.bg_color_title_text
        val bgColorTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.close_btn
        val closeBtn = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.continue_desc_text
        val continueDescText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.continue_switch
        val continueSwitch = ViewBindings.findChildViewById<SwitchCompat>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.continue_title_text
        val continueTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.first_container
        ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_color_seekbar
        val fontColorSeekbar = ViewBindings.findChildViewById<SeekBar>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_color_title_text
        val fontColorTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_size_container
        val fontSizeContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_size_minus_btn
        val fontSizeMinusBtn = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_size_plus_btn
        val fontSizePlusBtn = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_size_text
        val fontSizeText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_size_title_text
        val fontSizeTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_type_container
        val fontTypeContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_type_more_img
        val fontTypeMoreImg = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_type_setting_back_button
        val fontTypeSettingBackButton = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_type_setting_container
        val fontTypeSettingContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_type_setting_recylerView
        val fontTypeSettingRecylerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_type_setting_title_text
        val fontTypeSettingTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_type_text
        val fontTypeText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.font_type_title_text
        val fontTypeTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.guide_reopen
        val guideReopen = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.indent_desc_text
        val indentDescText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.indent_switch
        val indentSwitch = ViewBindings.findChildViewById<SwitchCompat>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.indent_title_text
        val indentTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.linespace_container
        val linespaceContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.linespace_minus_btn
        val linespaceMinusBtn = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.linespace_plus_btn
        val linespacePlusBtn = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.linespace_text
        val linespaceText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.linespace_title_text
        val linespaceTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.margin_container
        val marginContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.margin_minus_btn
        val marginMinusBtn = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.margin_plus_btn
        val marginPlusBtn = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.margin_text
        val marginText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.margin_title_text
        val marginTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.scroll_view_container
        ViewBindings.findChildViewById<NestedScrollView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.second_container
        val secondContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.theme_recyclerview
        val themeRecyclerview = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.theme_title_text
        val themeTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_animation_desc_text
        val touchAnimationDescText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_animation_switch
        val touchAnimationSwitch = ViewBindings.findChildViewById<SwitchCompat>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_animation_title_text
        val touchAnimationTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_reverse_desc_text
        val touchMoveReverseDescText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_reverse_switch
        val touchMoveReverseSwitch = ViewBindings.findChildViewById<SwitchCompat>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_reverse_title_text
        val touchMoveReverseTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_all
        val touchMoveTypeAll = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_all_image
        val touchMoveTypeAllImage = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_all_text
        val touchMoveTypeAllText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_horizontal
        val touchMoveTypeHorizontal = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_horizontal_image
        val touchMoveTypeHorizontalImage = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_horizontal_text
        val touchMoveTypeHorizontalText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_none
        val touchMoveTypeNone = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_none_image
        val touchMoveTypeNoneImage = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_none_text
        val touchMoveTypeNoneText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_title_text
        val touchMoveTypeTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_vertical
        val touchMoveTypeVertical = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_vertical_image
        val touchMoveTypeVerticalImage = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.touch_move_type_vertical_text
        val touchMoveTypeVerticalText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.ui_mode_dark
        val uiModeDark = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.ui_mode_light
        val uiModeLight = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.ui_mode_system
        val uiModeSystem = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.ui_mode_title_text
        val uiModeTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.view_type_horizontal
        val viewTypeHorizontal = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.view_type_horizontal_image
        val viewTypeHorizontalImage = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.view_type_horizontal_text
        val viewTypeHorizontalText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.view_type_scroll
        val viewTypeScroll = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.view_type_scroll_image
        val viewTypeScrollImage = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.view_type_scroll_text
        val viewTypeScrollText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.view_type_title_text
        val viewTypeTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.view_type_vertical
        val viewTypeVertical = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.view_type_vertical_image
        val viewTypeVerticalImage = ViewBindings.findChildViewById<ImageView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.view_type_vertical_text
        val viewTypeVerticalText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.viewerFontSettingContainer
        ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.viewer_setting_reset
        val viewerSettingReset = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.volumn_btn_desc_text
        val volumnBtnDescText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.volumn_btn_switch
        val volumnBtnSwitch = ViewBindings.findChildViewById<SwitchCompat>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        id = R.id.volumn_btn_title_text
        val volumnBtnTitleText = ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))

        // The layout root must be a LinearLayout or the cast throws. The argument order must match
        // the SettingsBinding2 constructor exactly.
        binding = SettingsBinding2(
            rootView as LinearLayout, autoScrollContainer,
            autoScrollHide, autoScrollHideText, autoScrollLeft, autoScrollLeftText, autoScrollRight,
            autoScrollRightText, autoScrollTitleText, bgColorSeekbar, bgColorTitleText, closeBtn, continueDescText,
            continueSwitch, continueTitleText, fontColorSeekbar, fontColorTitleText, fontSizeContainer,
            fontSizeMinusBtn, fontSizePlusBtn, fontSizeText, fontSizeTitleText, fontTypeContainer,
            fontTypeMoreImg, fontTypeSettingBackButton, fontTypeSettingContainer, fontTypeSettingRecylerView, fontTypeSettingTitleText,
            fontTypeText, fontTypeTitleText, guideReopen, indentDescText, indentSwitch,
            indentTitleText, linespaceContainer, linespaceMinusBtn, linespacePlusBtn, linespaceText,
            linespaceTitleText, marginContainer, marginMinusBtn, marginPlusBtn, marginText,
            marginTitleText, secondContainer, themeRecyclerview, themeTitleText, touchAnimationDescText,
            touchAnimationSwitch, touchAnimationTitleText, touchMoveReverseDescText, touchMoveReverseSwitch,
            touchMoveReverseTitleText, touchMoveTypeAll, touchMoveTypeAllImage, touchMoveTypeAllText,
            touchMoveTypeHorizontal, touchMoveTypeHorizontalImage, touchMoveTypeHorizontalText, touchMoveTypeNone,
            touchMoveTypeNoneImage, touchMoveTypeNoneText, touchMoveTypeTitleText, touchMoveTypeVertical,
            touchMoveTypeVerticalImage, touchMoveTypeVerticalText, uiModeDark, uiModeLight, uiModeSystem,
            uiModeTitleText, viewTypeHorizontal, viewTypeHorizontalImage, viewTypeHorizontalText,
            viewTypeScroll, viewTypeScrollImage, viewTypeScrollText, viewTypeTitleText,
            viewTypeVertical, viewTypeVerticalImage, viewTypeVerticalText, viewerSettingReset,
            volumnBtnDescText, volumnBtnSwitch, volumnBtnTitleText
        )

        // Both view models are scoped to the activity, so this sheet shares state with the reader
        // screen. They are assigned here, before onViewCreated uses them.
        val activity = requireActivity()
        jvmReader = ViewModelProvider(activity)[JVMReader::class.java]
        val activity1 = requireActivity()
        jvmReaderSettings = ViewModelProvider(activity1)[JVMReaderSettings::class.java]
        // Starts loading the theme list, which setObserve then observes.
        jvmReaderSettings.getThemeList()
        return binding.rootLayout
    }

    /**
     * Auto scroll is restarted only if it is still PAUSE, matching the pause in setLayout, and
     * only when settings has a view type. A null settings skips the restart.
     */
    override fun onDestroy() {
        super.onDestroy()
        // settings being null skips the restart entirely.
        if (jvmReader.settings?.viewType != null) {
            if (jvmReader.autoScrollStateLiveData.value == AutoScrollState.PAUSE) {
                jvmReader.startAutoScroll()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posted so that the sheet has been measured and laid out first. measuredHeight and width
        // are still 0 inside onViewCreated itself.
        view.post { onBottomSheetShown(view) }
        setLayout()
        // The key listener is attached last, after setLayout has wired the rest of the sheet.
        keyEvent(view)
    }



}
