/*
 * Reader settings bottom sheet. It inflates its layout, checks that every required child view
 * exists, and packs those views into a SettingsBinding2. It then takes the JVMReader and
 * JVMReaderSettings view models from the hosting activity's ViewModelProvider. Input flows one
 * way, from clicks, switches, seek bars and long presses into those view models. The display flows
 * back through the LiveData observers registered in setObserve, which highlight the selected
 * option, enable or disable switches and restyle the sheet for the ui mode. Call order matters:
 * onCreateView must assign binding and both view models before onViewCreated calls setLayout,
 * which pauses auto scroll, and onDestroy resumes it.
 */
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
import android.widget.CompoundButton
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
 * Holds no settings values of its own. Everything shown is read back from jvmReader.settings or
 * from LiveData, so the two private vars only track the panel's off-screen offset (width) and
 * whether the background seek bar may push a colour (canBgColorChange).
 */
class ReaderSettings : BottomSheetDialogFragment() {
    /**
     * Sheet width in pixels, written by onBottomSheetShown after layout. It is the off-screen
     * translationX for listLayout, used to hide that panel at start and as the target of the close
     * animation. It stays 0f until the posted onBottomSheetShown has run, so any slide that
     * happens before then moves the panel by zero.
     */
    private var width: Float = 0f
    /**
     * While false, the volumeSeekBar listener skips setBgColor and the theme-grid refresh. Only
     * onResetSettingsClick turns it off, and only around its own programmatic progress change; it
     * must be set back to true, or the bar stops working for the user.
     */
    private var canBgColorChange = true

    /**
     * Both view models are assigned in onCreateView. Touching either of them (or binding) earlier
     * throws UninitializedPropertyAccessException, so no listener or observer may be registered
     * before onCreateView has returned.
     */
    internal lateinit var jvmReader: JVMReader
    /**
     * Receives almost every edit made in this sheet: font size, line height, margin, switches,
     * touch type, ui mode, colours and reset. View type and auto-scroll pause and resume go to
     * jvmReader instead.
     */
    internal lateinit var jvmReaderSettings: JVMReaderSettings
    /**
     * Assigned once in onCreateView. Field names don't describe what they drive; for example
     * lockSwitch is wired to indent and deleteText to system ui mode in setLayout. When changing
     * behaviour, follow the listeners rather than the names.
     */
    private lateinit var binding: SettingsBinding2

    /**
     * Lets hardware keys close the sheet while it is showing. It is called once from onViewCreated
     * with the root view.
     */
    private fun keyEvent(v: View) {
        // Without focusable-in-touch-mode and an explicit focus request, the root view would not
        // hold focus after a touch, and the key listener below would receive no key events.
        v.isFocusableInTouchMode = true
        v.requestFocus()
        // Reacts only on ACTION_UP, so a key held down (which repeats ACTION_DOWN) closes the
        // sheet once, on release. Keys other than the two below return false and pass on to the
        // next handler.
        v.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                // Either keycode consumes the event, even when jvmReader.readerSettings is not
                // visible and nothing is dismissed. The sheet that gets dismissed is the one
                // jvmReader holds, not necessarily this instance.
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
        // The height cap uses the whole display from the system metrics, not the window. With
        // heightPixels 2400 the cap is (2400 * 0.7).toInt() = 1680: a content view that measured
        // 1900 px shrinks the sheet to 1680, while one that measured 1200 px leaves the height
        // untouched.
        val size = Resources.getSystem().displayMetrics
        val max = (size.heightPixels * 0.7).toInt()
        val height = view.measuredHeight

        // design_bottom_sheet is the Material container that wraps the dialog's content. If the
        // dialog or that container is missing, the cap and the expansion are both skipped, but
        // width is still recorded below.
        val bottomSheet: View? =
            dialog?.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet is View) {
            if (height > max) {
                val layoutParams: ViewGroup.LayoutParams = bottomSheet.layoutParams
                layoutParams.height = max
                bottomSheet.layoutParams = layoutParams
            }

            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Forcing STATE_EXPANDED skips the collapsed peek height, so the whole sheet (capped
            // above when too tall) shows at once and the nested scroll view handles any overflow.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Read here because view.width is 0 before the first layout pass. listLayout is then
        // pushed one full sheet width to the right, so the font list panel starts fully off-screen
        // until onPanelOpenClick slides it to 0.
        width = view.width.toFloat()
        binding.listLayout.translationX = width
    }

    /**
     * Reapplies theme colours to the labels, panels, switches, lists and guide button after a ui
     * mode change. It is called from the uiModeState observer, which restyles the three mode
     * buttons itself afterwards. Colours are looked up on every call, each falling back to a fixed
     * Color constant if context is null. If there is no activity, the whole colour pass is
     * skipped, but setIcon still runs.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun redrawLayout() {
        val binding = binding
        if (activity != null) {
            val bg_fill: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_background) } ?: Color.WHITE
            val text: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_333333_EDEDED) } ?: Color.BLACK
            val icon: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_icon) } ?: Color.BLACK
            val f8: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_F7F7F7) } ?: Color.GRAY
            val subText: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cs_hex_898989) } ?: Color.GRAY
            val inactive: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_B3B3B3) } ?: Color.GRAY
            val thumb: ColorStateList? = context?.let { ContextCompat.getColorStateList(it, R.color.ddd_switch_compat_thumb) }
            val track: ColorStateList? = context?.let { ContextCompat.getColorStateList(it, R.color.ddd_switch_compat_track) }
            val view_bg: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_F7F7F7_5C5B60) } ?: Color.WHITE
            val view_bg_1: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_ECECEC) } ?: Color.GRAY
            val active: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cs_hex_227BF3) } ?: Color.BLUE

            binding.historyLayout.setBackgroundColor(bg_fill)
            binding.footerValue.setTextColor(text)
            // Panels take their f8 colour as a background tint, so their background shape is kept
            // and only recoloured, unlike historyLayout and listLayout, which get a flat
            // background colour.
            binding.bannerLayout.backgroundTintList = ColorStateList.valueOf(f8)
            binding.footerLabel.setTextColor(text)
            binding.infoValue.setTextColor(text)
            binding.brightnessLayout.backgroundTintList = ColorStateList.valueOf(f8)
            binding.infoText.setTextColor(text)
            binding.lockValue.setTextColor(text)
            binding.lockLayout.backgroundTintList = ColorStateList.valueOf(f8)
            binding.lockLabel.setTextColor(text)
            binding.accountValue.setTextColor(text)
            binding.accountLayout.backgroundTintList = ColorStateList.valueOf(f8)
            binding.accountText.setTextColor(text)
            binding.lockText.setTextColor(text)
            binding.footerHint.setTextColor(subText)
            binding.statusText.setTextColor(text)

            // Items not currently selected get the inactive color
            if (binding.titleText.textColors != ColorStateList.valueOf(active)) binding.titleText.setTextColor(inactive)
            // Which of these labels carries the active colour is decided by the settingsLiveData
            // observer, so this pass only turns a label inactive when its textColors differs from
            // a list built from active.
            if (binding.optionText.textColors != ColorStateList.valueOf(active)) binding.optionText.setTextColor(inactive)
            if (binding.toggleText.textColors != ColorStateList.valueOf(active)) binding.toggleText.setTextColor(inactive)

            binding.withdrawValue.setTextColor(text)
            // The view-type and touch-type items pair a label with an icon. The label's current
            // colour alone decides whether both are turned inactive, so the icon follows its
            // label.
            if (binding.footerSubtitle.textColors != ColorStateList.valueOf(active)) {
                binding.footerSubtitle.setTextColor(inactive)
                binding.footerIcon.setColorFilter(inactive)
            }
            if (binding.deleteValue.textColors != ColorStateList.valueOf(active)) {
                binding.deleteValue.setTextColor(inactive)
                binding.deleteIcon.setColorFilter(inactive)
            }
            if (binding.withdrawText.textColors != ColorStateList.valueOf(active)) {
                binding.withdrawText.setTextColor(inactive)
                binding.withdrawIcon.setColorFilter(inactive)
            }

            binding.versionValue.setTextColor(text)
            if (binding.versionText.textColors != ColorStateList.valueOf(active)) {
                binding.versionText.setTextColor(inactive)
                binding.versionIcon.setColorFilter(inactive)
            }
            if (binding.logoutText.textColors != ColorStateList.valueOf(active)) {
                binding.logoutText.setTextColor(inactive)
                binding.logoutIcon.setColorFilter(inactive)
            }
            if (binding.cacheText.textColors != ColorStateList.valueOf(active)) {
                binding.cacheText.setTextColor(inactive)
                binding.cacheIcon.setColorFilter(inactive)
            }
            if (binding.pushValue.textColors != ColorStateList.valueOf(active)) {
                binding.pushValue.setTextColor(inactive)
                binding.pushIcon.setColorFilter(inactive)
            }

            binding.marketingText.setTextColor(text)
            binding.bottomText.setTextColor(subText)
            binding.pushText.setTextColor(text)
            binding.autoLabel.setTextColor(subText)
            binding.autoText.setTextColor(text)
            binding.historyCount.setTextColor(subText)
            binding.notifyText.setTextColor(text)
            binding.summaryText.setTextColor(subText)
            binding.deleteLabel.setTextColor(text)
            binding.brightnessLabel.setTextColor(text)
            binding.volumeLabel.setTextColor(text)
            binding.historyTitle.setTextColor(text)
            binding.listLayout.setBackgroundColor(bg_fill)
            binding.bannerArrow.setColorFilter(icon)
            binding.footerText.setTextColor(text)

            // All three switches get the normal thumb and track lists first. pushSwitch,
            // autoSwitch and notifySwitch are then overridden below according to the current
            // settings; thumb or track can be null when context is null.
            binding.lockSwitch.thumbTintList = thumb
            binding.lockSwitch.trackTintList = track

            binding.marketingSwitch.thumbTintList = thumb
            binding.marketingSwitch.trackTintList = track

            binding.notifySwitch.thumbTintList = thumb
            binding.notifySwitch.trackTintList = track

            // With touchMoveType NONE, pushSwitch (touch-move reverse) and autoSwitch (touch
            // animation) are disabled and painted flat with view_bg and view_bg_1. A null
            // jvmReader.settings counts as not NONE, so they stay enabled. The settingsLiveData
            // observer applies the same rule, so both copies must change together.
            if (jvmReader.settings?.touchMoveType == JEReaderSettings.TouchMoveType.NONE) {
                binding.pushSwitch.isEnabled = false
                binding.pushSwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.pushSwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
            } else {
                binding.pushSwitch.isEnabled = true
                binding.pushSwitch.thumbTintList = thumb
                binding.pushSwitch.trackTintList = track
            }

            if (jvmReader.settings?.touchMoveType == JEReaderSettings.TouchMoveType.NONE) {
                binding.autoSwitch.isEnabled = false
                binding.autoSwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.autoSwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
            } else {
                binding.autoSwitch.isEnabled = true
                binding.autoSwitch.thumbTintList = thumb
                binding.autoSwitch.trackTintList = track
            }

            // notifySwitch drives the continue setting and is locked with flat tints while
            // isMarathon is true. Null settings compare unequal to true and leave it enabled with
            // the normal tints.
            if (jvmReader.settings?.isMarathon == true) {
                binding.notifySwitch.isEnabled = false
                binding.notifySwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.notifySwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
            } else {
                binding.notifySwitch.isEnabled = true
                binding.notifySwitch.thumbTintList = thumb
                binding.notifySwitch.trackTintList = track
            }

            // Both adapters rebind so their rows can read the new theme colours: mainList holds
            // the ReaderFontSettingAdapter font list, and historyList holds the six-column theme
            // grid set up in setObserve.
            binding.mainList.adapter?.notifyDataSetChanged()
            binding.historyList.adapter?.notifyDataSetChanged()

            val stroke_color: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_777777) } ?: Color.GRAY
            val view__1: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_EDEDED) } ?: Color.GRAY
            // footerNote opens the guide again. Its background is restyled only when it is a
            // GradientDrawable, with bg_fill as fill and a stroke one dp wide in view__1; its text
            // always takes stroke_color. The stroke is set only when a context exists to convert
            // dp to pixels.
            val button_bg = binding.footerNote.background as? GradientDrawable?
            binding.footerNote.setTextColor(stroke_color)
            button_bg?.setColor(bg_fill)
            context?.let {
                val dpToPx = it.dpToPx(1f)
                button_bg?.setStroke(dpToPx, view__1)
            }
        }

        // Runs outside the activity check, because setIcon only needs context and handles a null
        // one itself.
        setIcon()

    }

    /**
     * Picks the dark or the light set of minus, plus and more-arrow drawables from
     * context.isDarkMode(). A null context gives null, which is not true, so the light set is
     * used. It is called by setLayout when the sheet opens and at the end of every redrawLayout.
     */
    private fun setIcon() {
        val binding = binding
        val isSystemDark = context?.let { it.isDarkMode() }
        if (isSystemDark == true) {
            binding.bannerImage.setImageResource(R.drawable.ddd_more_arrow_dark_icon)
            binding.arrowIcon.setImageResource(R.drawable.ddd_minus_dark_icon)
            binding.infoIcon.setImageResource(R.drawable.ddd_plus_dark_icon)
            binding.lockIcon.setImageResource(R.drawable.ddd_minus_dark_icon)
            binding.lockArrow.setImageResource(R.drawable.ddd_plus_dark_icon)
            binding.accountIcon.setImageResource(R.drawable.ddd_minus_dark_icon)
            binding.accountArrow.setImageResource(R.drawable.ddd_plus_dark_icon)
        } else {
            binding.bannerImage.setImageResource(R.drawable.ddd_more_arrow_light_icon)
            binding.arrowIcon.setImageResource(R.drawable.ddd_minus_light_icon)
            binding.infoIcon.setImageResource(R.drawable.ddd_plus_light_icon)
            binding.lockIcon.setImageResource(R.drawable.ddd_minus_light_icon)
            binding.lockArrow.setImageResource(R.drawable.ddd_plus_light_icon)
            binding.accountIcon.setImageResource(R.drawable.ddd_minus_light_icon)
            binding.accountArrow.setImageResource(R.drawable.ddd_plus_light_icon)
        }
    }

    /**
     * One-line forwards from the listeners in setLayout and the companion helpers to
     * jvmReaderSettings. Any minimum, maximum or step size for font size, line height or margin
     * lives in the view model, not here.
     */
    private fun onFontSizePlusClick() = jvmReaderSettings.onFontSizePlus()
    private fun onFontSizeMinusClick() = jvmReaderSettings.onFontSizeMinus()
    private fun onLineHeightPlusClick() = jvmReaderSettings.onLineHeightPlus()
    private fun onLineHeightMinusClick() = jvmReaderSettings.onLineHeightMinus()
    private fun onMarginMinusClick() = jvmReaderSettings.minusMargin()
    private fun onMarginPlusClick() = jvmReaderSettings.plusMargin()
    /**
     * The switch forwards pass isChecked on unchanged. They fire on every checked-state flip,
     * including the programmatic ones in onResetSettingsClick.
     */
    private fun onIndentChanged(isChecked: Boolean) = jvmReaderSettings.setIsIndent(isChecked)
    private fun onTouchAnimationChanged(isChecked: Boolean) = jvmReaderSettings.setIsTouchAnimation(isChecked)
    private fun onTouchMoveReverseChanged(isChecked: Boolean) = jvmReaderSettings.setIsTouchMoveReverse(isChecked)
    private fun onVolumeBtnChanged(isChecked: Boolean) = jvmReaderSettings.setIsVolumnBtn(isChecked)
    private fun onContinueChanged(isChecked: Boolean) = jvmReaderSettings.setIsContinue(isChecked)
    /**
     * The auto-scroll location buttons act only in Scroll view type, matching the observer that
     * shows headerLayout only then. The hide button passes 0, left passes 1 and right passes 2; in
     * any other view type a press does nothing.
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
     * View type goes to jvmReader, not jvmReaderSettings. The scroll button passes 0, horizontal
     * passes 1 and vertical passes 2; the resulting viewType comes back through settingsLiveData
     * to move the highlight.
     */
    private fun onViewTypeScrollClick() = jvmReader.setViewType(0)
    private fun onViewTypeHorizontalClick() = jvmReader.setViewType(1)
    private fun onViewTypeVerticalClick() = jvmReader.setViewType(2)
    /**
     * Touch-move type indices 0 to 3 come from the none, vertical, horizontal and all buttons.
     * Choosing none makes the settingsLiveData observer disable pushSwitch and autoSwitch.
     */
    private fun onTouchMoveTypeNoneClick() = jvmReaderSettings.setTouchMoveTypeIndex(0)
    private fun onTouchMoveTypeVerticalClick() = jvmReaderSettings.setTouchMoveTypeIndex(1)
    private fun onTouchMoveTypeHorizontalClick() = jvmReaderSettings.setTouchMoveTypeIndex(2)
    private fun onTouchMoveTypeAllClick() = jvmReaderSettings.setTouchMoveTypeIndex(3)
    /**
     * Each ui mode button calls BelnovexRegisterDarkMode.changeDarkMode only when the stored mode
     * differs, then always records the index: system 2, light 0, dark 1, the same number passed to
     * both calls. Pressing the current mode again only rewrites the index.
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
     * Clears the reader_guide_never_show preference so the guide may show again, and hands a
     * ReaderGuideView to the parent fragment when it is a BelnovexFragment (otherwise that step is
     * skipped). It then makes the guide_view frame next to the reader's view pager visible and
     * closes this sheet.
     */
    private fun onGuideReopenClick() {
        PrefsHelper.putBoolean(context, "reader_guide_never_show", false)

        (parentFragment as? BelnovexFragment)?.changeDisplayTypeFull(ReaderGuideView())
        // The guide frame is looked up in the view pager's parent, and only when that parent is a
        // ViewGroup; otherwise only the preference, the parent call and the dismiss take effect.
        val parent = jvmReader.readerViewPager.parent
        if (parent is ViewGroup) {
            parent.findViewById<FrameLayout>(R.id.guide_view).visibility = View.VISIBLE
        }
        dismiss()
    }

    /**
     * Plain dismiss. Auto scroll is resumed later by onDestroy, not here.
     */
    private fun onCloseClick() = dismiss()
    /**
     * Resolves to the companion's two-argument onPanelOpenClick, passing no view.
     */
    private fun onPanelOpenClick(binding: SettingsBinding2) = onPanelOpenClick(binding, null)
    /**
     * Kept as a property so setLayout can call it as onPanelCloseClick(binding). It slides
     * listLayout back out by width over 300 ms, mirroring the open slide, and sets INVISIBLE only
     * in the end action, so the panel stays drawn while it moves.
     */
    private val onPanelCloseClick: (SettingsBinding2) -> Unit = { b ->
        b.listLayout.animate()
            .translationX(width)
            .setDuration(300)
            .withEndAction { onPanelHidden(b) }
            .start()
    }
    /**
     * INVISIBLE rather than GONE keeps listLayout's space in the layout while it sits off-screen,
     * so hiding it does not resize the sheet.
     */
    private fun onPanelHidden(binding: SettingsBinding2) {
        binding.listLayout.visibility = View.INVISIBLE
    }

    /**
     * Restores defaults in a fixed order. deleteText.performClick runs onUiModeSystemClick. The
     * brightness bar jumps to its max, which its TextColorSeekBarListener sees. The background bar
     * jumps to max with canBgColorChange off, so that jump pushes no colour. Only then does
     * resetSettings rewrite the stored values.
     */
    private fun onResetSettingsClick(binding: SettingsBinding2) = binding.let {
        it.deleteText.performClick()
        it.brightnessSeekBar.progress = it.brightnessSeekBar.max
        canBgColorChange = false
        it.volumeSeekBar.progress = it.volumeSeekBar.max
        canBgColorChange = true
        jvmReaderSettings.resetSettings(context)
        // Switches are synced from the reset settings. Each isChecked change that flips a switch
        // fires its listener from setLayout, which writes the same value back to
        // jvmReaderSettings. With null settings the fallbacks are true, true, false, false and
        // true, in the order listed.
        it.lockSwitch.isChecked = jvmReader.settings?.isIndent ?: true
        it.notifySwitch.isChecked = jvmReader.settings?.isContinue ?: true
        it.marketingSwitch.isChecked = jvmReader.settings?.isVolumnBtn ?: false
        it.pushSwitch.isChecked = jvmReader.settings?.isTouchMoveReverse ?: false
        it.autoSwitch.isChecked = jvmReader.settings?.isTouchAnimation ?: true
        // Rebinds the theme grid so it shows the selection after the reset.
        it.historyList.adapter?.notifyDataSetChanged()
    }

    /**
     * Runs once from onViewCreated. Observers are attached first, so the current LiveData values
     * repaint the views once the view lifecycle starts. Then auto scroll is paused; onDestroy
     * resumes it if it is still paused.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setLayout() {
        setObserve()
        setIcon()

        // 환경설정 열렸을 때 작동
        jvmReader.pauseAutoScroll()

        binding.let {
            // Initial switch states are set before any checked-change listener is attached, so
            // opening the sheet does not write them back. With null settings every switch starts
            // off except continue, which starts on.
            it.lockSwitch.isChecked = jvmReader.settings?.isIndent ?: false
            it.notifySwitch.isChecked = jvmReader.settings?.isContinue ?: true
            it.marketingSwitch.isChecked = jvmReader.settings?.isVolumnBtn ?: false
            it.pushSwitch.isChecked = jvmReader.settings?.isTouchMoveReverse ?: false
            it.autoSwitch.isChecked = jvmReader.settings?.isTouchAnimation ?: false

            // One converter instance serves both bars' initial progress and their listeners, so
            // colour-to-progress and progress-to-colour always use the same mapping.
            val readerSettingsColorSeekbar = ReaderSettingsColorSeekbar()

            // max is set before progress because a SeekBar clamps progress to its current max,
            // which defaults to 100; in the other order, any stored position above 100 would come
            // back as 100. The brightness bar runs from 0 to 255.
            it.brightnessSeekBar.max = 255
            it.brightnessSeekBar.progress = readerSettingsColorSeekbar.getProgressFromTextColor(
                jvmReader.settings?.textColor ?: Color.BLACK
            )

            // The background bar runs from 0 to 1791. getProgressFromBgColor and
            // getBgColorFromProgress in ReaderSettingsColorSeekbar decide which position
            // corresponds to which colour.
            it.volumeSeekBar.max = 1791
            it.volumeSeekBar.progress = readerSettingsColorSeekbar.getProgressFromBgColor(
                jvmReader.settings?.bgColor ?: Color.WHITE
            )

            //font type list
            it.mainList.layoutManager = LinearLayoutManager(context)
            // The font list gets both view models and presumably applies the chosen font there;
            // the result returns as fontTypeName and fontTypeface in settingsLiveData.
            it.mainList.adapter = ReaderFontSettingAdapter(
                context,
                jvmReader,
                jvmReaderSettings
            )

            // On the first call, width is still 0f here, because onBottomSheetShown was only
            // posted. The posted call sets the real off-screen offset once layout is done.
            binding.listLayout.translationX = width

            //font type panel open / close
            it.bannerLayout.setOnClickListener { onPanelOpenClick(binding) }
            // bannerArrow slides the font panel out; bannerLayout above slides it in.
            it.bannerArrow.setOnClickListener { onPanelCloseClick(binding) }

            //font size
            it.arrowIcon.setOnClickListener { onFontSizeMinusClick() }
            // Long presses hand the binding and this fragment to companion helpers, which post a
            // runnable on a new main-looper Handler and return true, so the press is consumed.
            it.arrowIcon.setOnLongClickListener { v -> onFontSizeMinusLongClick(binding, this, v) }
            it.infoIcon.setOnClickListener { onFontSizePlusClick() }
            it.infoIcon.setOnLongClickListener { v -> onFontSizePlusLongClick(binding, this, v) }

            //line height
            it.lockIcon.setOnClickListener { onLineHeightMinusClick() }
            // The line-height long presses build their Handler inline instead of through a
            // companion helper, but have the same shape: a main-looper Handler, one runnable
            // posted that also receives the handler, and true returned to consume the press.
            it.lockIcon.setOnLongClickListener {
                val handler = Handler(Looper.getMainLooper())
                handler.post(LineHeightMinusRepeater(binding, this, handler))
                true
            }
            it.lockArrow.setOnClickListener { onLineHeightPlusClick() }
            it.lockArrow.setOnLongClickListener {
                val handler = Handler(Looper.getMainLooper())
                handler.post(LineHeightPlusRepeater(binding, this, handler))
                true
            }

            //margin
            it.accountIcon.setOnClickListener { onMarginMinusClick() }
            // Margin follows the font-size pattern: a single click steps once through
            // jvmReaderSettings, and a long press goes through the companion helpers.
            it.accountIcon.setOnLongClickListener { v -> onMarginMinusLongClick(binding, this, v) }
            it.accountArrow.setOnClickListener { onMarginPlusClick() }
            it.accountArrow.setOnLongClickListener { v -> onMarginPlusLongClick(binding, this, v) }

            //indent
            it.lockSwitch.setOnCheckedChangeListener { _, isChecked -> onIndentChanged(isChecked) }

            //auto scroll
            it.contentLayout.setOnClickListener { onAutoScrollHideClick() }
            // Hide, left and right buttons; each is ignored outside Scroll view type.
            it.optionLayout.setOnClickListener { onAutoScrollLeftClick() }
            it.toggleLayout.setOnClickListener { onAutoScrollRightClick() }

            //view type
            it.footerLayout.setOnClickListener { onViewTypeVerticalClick() }
            // The layout ids don't follow the option order. footerLayout is vertical, deleteLayout
            // is horizontal and withdrawLayout is scroll, the same pairing that setObserve uses
            // for the highlight.
            it.deleteLayout.setOnClickListener { onViewTypeHorizontalClick() }
            it.withdrawLayout.setOnClickListener { onViewTypeScrollClick() }

            //touch type
            it.versionLayout.setOnClickListener { onTouchMoveTypeNoneClick() }
            // versionLayout, logoutLayout, cacheLayout and pushLayout are the none, vertical,
            // horizontal and all buttons. Their labels and icons are highlighted in that same
            // order by setObserve.
            it.logoutLayout.setOnClickListener { onTouchMoveTypeVerticalClick() }
            it.cacheLayout.setOnClickListener { onTouchMoveTypeHorizontalClick() }
            it.pushLayout.setOnClickListener { onTouchMoveTypeAllClick() }

            //switches
            it.autoSwitch.setOnCheckedChangeListener { _, isChecked -> onTouchAnimationChanged(isChecked) }
            // Attached after the initial isChecked values, so only later flips, from the user or
            // from onResetSettingsClick, reach jvmReaderSettings.
            it.pushSwitch.setOnCheckedChangeListener { _, isChecked -> onTouchMoveReverseChanged(isChecked) }
            it.marketingSwitch.setOnCheckedChangeListener { _, isChecked -> onVolumeBtnChanged(isChecked) }
            it.notifySwitch.setOnCheckedChangeListener { _, isChecked -> onContinueChanged(isChecked) }

            //ui mode
            it.deleteText.setOnClickListener { onUiModeSystemClick() }
            //Light Mode
            it.logoutValue.setOnClickListener { onUiModeLightClick() }
            //Dark Mode
            it.logoutLabel.setOnClickListener { onUiModeDarkClick() }
            //colorValue
            it.brightnessSeekBar.setOnSeekBarChangeListener(TextColorSeekBarListener(readerSettingsColorSeekbar, this))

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

            // The eight colours are spread evenly from left to right as the bar's track, so the
            // bar shows the range of background colours it selects from.
            val bgColorGradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bgColorArray)
            it.volumeSeekBar.progressDrawable = bgColorGradient
            // This listener turns background-bar movement into a colour. Its start and stop
            // tracking callbacks are empty, so each change applies at once rather than on release.
            it.volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // fromUser is ignored, so programmatic progress changes also push a colour
                    // unless canBgColorChange is false. The raw progress goes to setBgColor
                    // alongside the converted colour.
                    if (canBgColorChange) {
                        val color = readerSettingsColorSeekbar.getBgColorFromProgress(progress)
                        jvmReaderSettings.setBgColor(color, progress)
                        // Rebinds the theme grid after every background colour change so its items
                        // can reflect the new colour.
                        it.historyList.adapter?.notifyDataSetChanged()
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

            // Reset, guide reopening and close are plain clicks with no confirmation step.
            it.bottomLayout.setOnClickListener { onResetSettingsClick(binding) }
            it.footerNote.setOnClickListener { onGuideReopenClick() }
            it.valueText.setOnClickListener { onCloseClick() }

        }
    }

    /**
     * Registers every observer against viewLifecycleOwner, so they stop with the view and can only
     * be registered from onViewCreated onward. view_color, the highlight colour, is resolved once
     * here. The inactive and switch colours are looked up again on each delivery.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setObserve() {
        val view_color: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cs_hex_227BF3) } ?: Color.BLUE
        val binding = binding
        jvmReader.settingsLiveData.observe(viewLifecycleOwner) { settings ->
            val view_color_1: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_B3B3B3) } ?: Color.GRAY

            // The font label shows the name in the typeface it names.
            binding.footerLabel.text = settings.fontTypeName

            binding.footerLabel.typeface = settings.fontTypeface

            // fontSizeForView, not a raw stored size, is what the number shows; lineHeight and
            // margin are shown as stored.
            binding.infoText.text = settings.fontSizeForView.toString()
            binding.lockLabel.text = settings.lineHeight.toString()
            binding.accountText.text = settings.margin.toString()

            // The auto-scroll location row exists only in Scroll view type, and inside it exactly
            // one of the three labels gets view_color. Any location other than HIDE or LEFT
            // highlights the right-hand label.
            if (settings.viewType == JEReaderSettings.ViewType.Scroll) {
                binding.headerLayout.visibility = View.VISIBLE
                if (settings.autoScrollLocation == JEReaderSettings.AutoScrollLocation.HIDE) {
                    binding.titleText.setTextColor(view_color)
                    binding.optionText.setTextColor(view_color_1)
                    binding.toggleText.setTextColor(view_color_1)
                } else if (settings.autoScrollLocation == JEReaderSettings.AutoScrollLocation.LEFT) {
                    binding.titleText.setTextColor(view_color_1)
                    binding.optionText.setTextColor(view_color)
                    binding.toggleText.setTextColor(view_color_1)
                } else {
                    binding.titleText.setTextColor(view_color_1)
                    binding.optionText.setTextColor(view_color_1)
                    binding.toggleText.setTextColor(view_color)
                }
            } else {
                binding.headerLayout.visibility = View.GONE
            }

            // Exactly one view-type icon and label pair gets view_color. Any viewType other than
            // Vertical or Horizontal, including Scroll, highlights the withdraw pair.
            if (settings.viewType == JEReaderSettings.ViewType.Vertical) {
                binding.footerIcon.setColorFilter(view_color)
                binding.deleteIcon.setColorFilter(view_color_1)
                binding.withdrawIcon.setColorFilter(view_color_1)

                binding.footerSubtitle.setTextColor(view_color)
                binding.deleteValue.setTextColor(view_color_1)
                binding.withdrawText.setTextColor(view_color_1)

            } else if (settings.viewType == JEReaderSettings.ViewType.Horizontal) {
                binding.footerIcon.setColorFilter(view_color_1)
                binding.deleteIcon.setColorFilter(view_color)
                binding.withdrawIcon.setColorFilter(view_color_1)

                binding.footerSubtitle.setTextColor(view_color_1)
                binding.deleteValue.setTextColor(view_color)
                binding.withdrawText.setTextColor(view_color_1)

            } else {
                binding.footerIcon.setColorFilter(view_color_1)
                binding.deleteIcon.setColorFilter(view_color_1)
                binding.withdrawIcon.setColorFilter(view_color)

                binding.footerSubtitle.setTextColor(view_color_1)
                binding.deleteValue.setTextColor(view_color_1)
                binding.withdrawText.setTextColor(view_color)
            }

            // Exactly one touch-type pair is highlighted. A value other than NONE, VERTICAL or
            // HORIZONTAL highlights the all pair (pushIcon and pushValue).
            if (settings.touchMoveType == JEReaderSettings.TouchMoveType.NONE) {
                binding.versionIcon.setColorFilter(view_color)
                binding.logoutIcon.setColorFilter(view_color_1)
                binding.cacheIcon.setColorFilter(view_color_1)
                binding.pushIcon.setColorFilter(view_color_1)

                binding.versionText.setTextColor(view_color)
                binding.logoutText.setTextColor(view_color_1)
                binding.cacheText.setTextColor(view_color_1)
                binding.pushValue.setTextColor(view_color_1)
            } else if (settings.touchMoveType == JEReaderSettings.TouchMoveType.VERTICAL) {
                binding.versionIcon.setColorFilter(view_color_1)
                binding.logoutIcon.setColorFilter(view_color)
                binding.cacheIcon.setColorFilter(view_color_1)
                binding.pushIcon.setColorFilter(view_color_1)

                binding.versionText.setTextColor(view_color_1)
                binding.logoutText.setTextColor(view_color)
                binding.cacheText.setTextColor(view_color_1)
                binding.pushValue.setTextColor(view_color_1)
            } else if (settings.touchMoveType == JEReaderSettings.TouchMoveType.HORIZONTAL) {
                binding.versionIcon.setColorFilter(view_color_1)
                binding.logoutIcon.setColorFilter(view_color_1)
                binding.cacheIcon.setColorFilter(view_color)
                binding.pushIcon.setColorFilter(view_color_1)

                binding.versionText.setTextColor(view_color_1)
                binding.logoutText.setTextColor(view_color_1)
                binding.cacheText.setTextColor(view_color)
                binding.pushValue.setTextColor(view_color_1)
            } else {
                binding.versionIcon.setColorFilter(view_color_1)
                binding.logoutIcon.setColorFilter(view_color_1)
                binding.cacheIcon.setColorFilter(view_color_1)
                binding.pushIcon.setColorFilter(view_color)

                binding.versionText.setTextColor(view_color_1)
                binding.logoutText.setTextColor(view_color_1)
                binding.cacheText.setTextColor(view_color_1)
                binding.pushValue.setTextColor(view_color)
            }

            // disable the switches that don't apply to the current settings
            val view_bg: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_F7F7F7_5C5B60) } ?: Color.WHITE
            val view_bg_1: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_ECECEC) } ?: Color.GRAY
            val thumb: ColorStateList? = context?.let { ContextCompat.getColorStateList(it, R.color.ddd_switch_compat_thumb) }
            val track: ColorStateList? = context?.let { ContextCompat.getColorStateList(it, R.color.ddd_switch_compat_track) }

            // Keep this in step with redrawLayout, which applies the same touchMoveType and
            // isMarathon rules after a ui mode change, so the two paths never leave a switch
            // styled differently.
            if (settings.touchMoveType == JEReaderSettings.TouchMoveType.NONE) {
                binding.pushSwitch.isEnabled = false
                binding.pushSwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.pushSwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
                binding.autoSwitch.isEnabled = false
                binding.autoSwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.autoSwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
            } else {
                binding.pushSwitch.isEnabled = true
                binding.pushSwitch.thumbTintList = thumb
                binding.pushSwitch.trackTintList = track
                binding.autoSwitch.isEnabled = true
                binding.autoSwitch.thumbTintList = thumb
                binding.autoSwitch.trackTintList = track
            }

            if (settings.isMarathon) {
                binding.notifySwitch.isEnabled = false
                binding.notifySwitch.thumbTintList = ColorStateList.valueOf(view_bg)
                binding.notifySwitch.trackTintList = ColorStateList.valueOf(view_bg_1)
            } else {
                binding.notifySwitch.isEnabled = true
                binding.notifySwitch.thumbTintList = thumb
                binding.notifySwitch.trackTintList = track
            }
        }


        // The two bars' thumbs follow jvmReader.textColor and bgColor through callback objects
        // that receive the binding and this fragment. The function passed as the observer is their
        // invoke method.
        jvmReader.textColor.observe(viewLifecycleOwner, BrightnessThumbColorCallback(binding, this)::invoke)
        jvmReader.bgColor.observe(viewLifecycleOwner, VolumeThumbColorCallback(binding, this)::invoke)

        //theme Color
        binding.historyList.layoutManager = GridLayoutManager(context, 6)
        // The theme grid shows 6 items per row. getThemeList, called in onCreateView, is what
        // fills the list this observer receives.
        jvmReaderSettings.themeList.observe(viewLifecycleOwner, ThemeListCallback(binding, this)::invoke)

        // The light and dark button backgrounds are captured once. The system one is a var because
        // the observer replaces that drawable with setBackgroundResource and must read it again
        // before stroking it.
        val lightButtonBg = binding.logoutValue.background as? GradientDrawable?
        val darkButtonBg = binding.logoutLabel.background as? GradientDrawable?
        var systemButtonBg = binding.deleteText.background as? GradientDrawable?

        jvmReader.uiModeState.observe(viewLifecycleOwner) { state ->
            val deActive: Int = context?.let { ContextCompat.getColor(it, R.color.ddd_cm_hex_B3B3B3) } ?: Color.GRAY
            // redrawLayout runs first, so the general colours are in place before this block
            // restyles the three mode buttons.
            redrawLayout()
            // Darkness is read from the system-wide configuration, not this fragment's context, so
            // it follows the device setting even when the app is set to light or dark. It selects
            // the system button's background and its text colour.
            val isSystemDark = (Resources.getSystem().configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            val systemButtonBgDrawable = if (isSystemDark) R.drawable.ddd_reader_setting_cm_bg_rect_dark
            else R.drawable.ddd_reader_setting_cm_bg_rect_light

            // The system button's background always matches the device's current darkness,
            // whichever mode is selected.
            binding.deleteText.setBackgroundResource(systemButtonBgDrawable)
            systemButtonBg = binding.deleteText.background as? GradientDrawable?

            binding.deleteText.setTextColor(deActive)

            // All three buttons start with deActive text. The matching branch gives the selected
            // button a 2 dp view_color stroke and strong text (white or black by system darkness
            // for SYSTEM, black for LIGHT, white for DARK), and gives the other two deActive
            // strokes. A state matching none of the three leaves strokes unchanged.
            if (state == JEReaderSettings.UiMode.SYSTEM) {
                binding.deleteText.setTextColor(if (isSystemDark) Color.WHITE else Color.BLACK)

                context?.let {
                    val dpToPx = it.dpToPx(2f)
                    systemButtonBg?.setStroke(dpToPx, view_color)
                    lightButtonBg?.setStroke(dpToPx, deActive)
                    darkButtonBg?.setStroke(dpToPx, deActive)
                }

                binding.logoutValue.setTextColor(deActive)
                binding.logoutLabel.setTextColor(deActive)

            } else if (state == JEReaderSettings.UiMode.LIGHT) {
                context?.let {
                    val dpToPx = it.dpToPx(2f)
                    lightButtonBg?.setStroke(dpToPx, view_color)
                    darkButtonBg?.setStroke(dpToPx, deActive)
                    systemButtonBg?.setStroke(dpToPx, deActive)
                }

                binding.logoutValue.setTextColor(Color.BLACK)
                binding.logoutLabel.setTextColor(deActive)
                binding.deleteText.setTextColor(deActive)

            } else if (state == JEReaderSettings.UiMode.DARK) {
                context?.let {
                    val dpToPx = it.dpToPx(2f)
                    darkButtonBg?.setStroke(dpToPx, view_color)
                    lightButtonBg?.setStroke(dpToPx, deActive)
                    systemButtonBg?.setStroke(dpToPx, deActive)

                }

                binding.logoutLabel.setTextColor(Color.WHITE)
                binding.logoutValue.setTextColor(deActive)
                binding.deleteText.setTextColor(deActive)
            }
        }
    }

    /**
     * A transparent window background and zero dim keep the reader behind the sheet fully visible
     * and undarkened, so colour and layout changes can be judged while the sheet is open.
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
     * Binds the views by hand. Each required id is looked up with findChildViewById, and a missing
     * one throws NullPointerException with that id's resource name, so a layout change that drops
     * an id fails the moment the sheet opens. The view models are fetched only after the binding
     * succeeds.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_bottomsheet_viewer_setting, container, false)
        // id is reused for each lookup so the error message names the id whose lookup just failed.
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

        // first_container is only checked for presence; it is not passed to SettingsBinding2.
        // scroll_view_container and viewerFontSettingContainer are treated the same way below.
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

        // The arguments are positional, so their order must match SettingsBinding2's constructor
        // exactly. The root view must be a LinearLayout, or the cast throws ClassCastException.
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

        // Both view models come from the activity's ViewModelProvider, so this sheet gets the same
        // instances as anything else scoped to that activity, and changes made here are visible
        // there without being passed back.
        val activity = requireActivity()
        jvmReader = ViewModelProvider(activity)[JVMReader::class.java]
        val activity1 = requireActivity()
        jvmReaderSettings = ViewModelProvider(activity1)[JVMReaderSettings::class.java]
        // Asks for the theme list now so the themeList observer added in setObserve has data to
        // deliver.
        jvmReaderSettings.getThemeList()
        // Returns the binding root, the same view that was inflated above.
        return binding.rootLayout
    }

    /**
     * Resumes auto scroll only when it is still PAUSE, the state setLayout left it in, and the
     * settings carry a view type. If the state changed while the sheet was open, it is left as it
     * is.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (jvmReader.settings?.viewType != null) {
            if (jvmReader.autoScrollStateLiveData.value == AutoScrollState.PAUSE) {
                jvmReader.startAutoScroll()
            }
        }
    }

    /**
     * post defers onBottomSheetShown until after the first layout pass, when measuredHeight and
     * width are real. setLayout and keyEvent run synchronously before it, which is why setLayout
     * sees width 0.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.post { onBottomSheetShown(view) }
        setLayout()
        keyEvent(view)
    }

    // The static forms the merged click dispatchers call; each runs the sheet's own handler.
    companion object {
        /**
         * Apart from onPanelOpenClick and the long-press helpers, these entry points ignore their
         * View and CompoundButton arguments and forward only the sheet or the checked state.
         */
        @JvmStatic fun onBottomSheetShown(view: View, settings: ReaderSettings) = settings.onBottomSheetShown(view)
        @JvmStatic fun onAutoScrollHideClick(v: View?, settings: ReaderSettings) = settings.onAutoScrollHideClick()
        @JvmStatic fun onAutoScrollLeftClick(v: View?, settings: ReaderSettings) = settings.onAutoScrollLeftClick()
        @JvmStatic fun onAutoScrollRightClick(v: View?, settings: ReaderSettings) = settings.onAutoScrollRightClick()
        @JvmStatic fun onUiModeDarkClick(v: View?, settings: ReaderSettings) = settings.onUiModeDarkClick()
        @JvmStatic fun onUiModeLightClick(v: View?, settings: ReaderSettings) = settings.onUiModeLightClick()
        @JvmStatic fun onUiModeSystemClick(v: View?, settings: ReaderSettings) = settings.onUiModeSystemClick()
        @JvmStatic fun onTouchMoveTypeNoneClick(v: View?, settings: ReaderSettings) = settings.onTouchMoveTypeNoneClick()
        @JvmStatic fun onTouchMoveTypeVerticalClick(v: View?, settings: ReaderSettings) = settings.onTouchMoveTypeVerticalClick()
        @JvmStatic fun onTouchMoveTypeHorizontalClick(v: View?, settings: ReaderSettings) = settings.onTouchMoveTypeHorizontalClick()
        @JvmStatic fun onTouchMoveTypeAllClick(v: View?, settings: ReaderSettings) = settings.onTouchMoveTypeAllClick()
        @JvmStatic fun onViewTypeScrollClick(v: View?, settings: ReaderSettings) = settings.onViewTypeScrollClick()
        @JvmStatic fun onViewTypeHorizontalClick(v: View?, settings: ReaderSettings) = settings.onViewTypeHorizontalClick()
        @JvmStatic fun onViewTypeVerticalClick(v: View?, settings: ReaderSettings) = settings.onViewTypeVerticalClick()
        @JvmStatic fun onFontSizePlusClick(v: View?, settings: ReaderSettings) = settings.onFontSizePlusClick()
        @JvmStatic fun onFontSizeMinusClick(v: View?, settings: ReaderSettings) = settings.onFontSizeMinusClick()
        @JvmStatic fun onLineHeightPlusClick(v: View?, settings: ReaderSettings) = settings.onLineHeightPlusClick()
        @JvmStatic fun onLineHeightMinusClick(v: View?, settings: ReaderSettings) = settings.onLineHeightMinusClick()
        @JvmStatic fun onMarginMinusClick(v: View?, settings: ReaderSettings) = settings.onMarginMinusClick()
        @JvmStatic fun onGuideReopenClick(v: View?, settings: ReaderSettings) = settings.onGuideReopenClick()
        @JvmStatic fun onCloseClick(v: View?, settings: ReaderSettings) = settings.onCloseClick()
        /**
         * Unlike its neighbours, this one works on the binding alone. listLayout is made visible
         * before the 300 ms slide to translationX 0, so the panel is drawn as it moves in;
         * onPanelCloseClick reverses it.
         */
        @JvmStatic fun onPanelOpenClick(binding: SettingsBinding2, v: View?) {
            binding.listLayout.visibility = View.VISIBLE
            binding.listLayout.animate().translationX(0f).setDuration(300).start()
        }
        @JvmStatic fun onIndentChanged(settings: ReaderSettings, buttonView: CompoundButton?, isChecked: Boolean) =
            settings.onIndentChanged(isChecked)
        @JvmStatic fun onTouchAnimationChanged(settings: ReaderSettings, buttonView: CompoundButton?, isChecked: Boolean) =
            settings.onTouchAnimationChanged(isChecked)
        @JvmStatic fun onTouchMoveReverseChanged(settings: ReaderSettings, buttonView: CompoundButton?, isChecked: Boolean) =
            settings.onTouchMoveReverseChanged(isChecked)
        @JvmStatic fun onVolumeBtnChanged(settings: ReaderSettings, buttonView: CompoundButton?, isChecked: Boolean) =
            settings.onVolumeBtnChanged(isChecked)
        @JvmStatic fun onContinueChanged(settings: ReaderSettings, buttonView: CompoundButton?, isChecked: Boolean) =
            settings.onContinueChanged(isChecked)
        /**
         * Forwards to the instance reset, which runs its steps in a fixed order.
         */
        @JvmStatic fun onResetSettingsClick(binding: SettingsBinding2, settings: ReaderSettings, v: View?) = settings.onResetSettingsClick(binding)

        // Each long press creates a new main-looper Handler and posts a repeat runnable for its
        // button; returning true consumes it, so the single-step click does not also fire.
        @JvmStatic fun onFontSizeMinusLongClick(binding: SettingsBinding2, settings: ReaderSettings, v: View?): Boolean {
            // The runnable receives the same main-looper Handler it was posted to, so any further
            // posting it does happens on the UI thread.
            val handler = Handler(Looper.getMainLooper())
            handler.post(FontSizeMinusRepeater(binding, settings, handler))
            return true
        }
        @JvmStatic fun onFontSizePlusLongClick(binding: SettingsBinding2, settings: ReaderSettings, v: View?): Boolean {
            val handler = Handler(Looper.getMainLooper())
            handler.post(FontSizePlusRepeater(binding, settings, handler))
            return true
        }
        @JvmStatic fun onMarginMinusLongClick(binding: SettingsBinding2, settings: ReaderSettings, v: View?): Boolean {
            val handler = Handler(Looper.getMainLooper())
            handler.post(MarginMinusRepeater(binding, settings, handler))
            return true
        }
        @JvmStatic fun onMarginPlusLongClick(binding: SettingsBinding2, settings: ReaderSettings, v: View?): Boolean {
            val handler = Handler(Looper.getMainLooper())
            handler.post(MarginPlusRepeater(binding, settings, handler))
            return true
        }
    }
}
