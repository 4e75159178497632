/*
 * Viewer theme settings screen: onCreate inflates the layout, checks that every expected child
 * view exists, and wraps the needed ones in SettingsOptionsBinding. It then reads the stored UI
 * mode and book-preview flag from PrefsHelper, checks the matching radio button and switch, and
 * only then attaches one listener per control. Finally it chooses day or dark preview icons from
 * the stored mode, falling back to the system night flag, and tints the first icon with the
 * primary color.
 */
package com.belnovex.mobile

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.base.BaseActivity
import app.prefs.PrefsHelper
import app.ui.binding.SettingsOptionsBinding
import app.ui.binding.TopMenuBinding
import app.ui.handlers.BookPreviewModeCheckListener
import app.ui.handlers.DarkMode0CheckListener
import app.ui.handlers.DarkMode1CheckListener
import app.ui.handlers.DarkMode2CheckListener

/************************************************
 * 뷰어 테마 설정 화면
 ************************************************/

class V3ActivitySettingLab : BaseActivity() {
    /**
     * Assigned in onCreate before setContentView; as a lateinit, reading it earlier throws.
     */
    lateinit var binding: SettingsOptionsBinding

    companion object {
        const val defaultMode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent, so the root's layout_ attributes are not applied from a
        // container; this same view becomes the content view below.
        val view = layoutInflater.inflate(R.layout.ddd_setting_category_lab, null, false)

        // 필수 뷰가 없으면 리소스 이름과 함께 예외 발생
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup falls back to missingView, which throws a NullPointerException carrying the
        // full resource name, so a layout lacking checked_dark_mode fails here by name rather than
        // later with a bare null error.
        val checkedDarkMode = ViewBindings.findChildViewById<RadioButton>(view, R.id.checked_dark_mode)
            ?: missingView(R.id.checked_dark_mode)
        val checkedLightMode = ViewBindings.findChildViewById<RadioButton>(view, R.id.checked_light_mode)
            ?: missingView(R.id.checked_light_mode)
        val checkedSystemMode = ViewBindings.findChildViewById<RadioButton>(view, R.id.checked_system_mode)
            ?: missingView(R.id.checked_system_mode)
        val arrowRight = ViewBindings.findChildViewById<ImageView>(view, R.id.ddd_arrow_right)
            ?: missingView(R.id.ddd_arrow_right)
        // The result is discarded; the lookup still runs so a missing view fails fast at startup.
        ViewBindings.findChildViewById<ImageView>(view, R.id.ddd_img_dark_mode)
            ?: missingView(R.id.ddd_img_dark_mode)
        ViewBindings.findChildViewById<ImageView>(view, R.id.ddd_img_light_mode)
            ?: missingView(R.id.ddd_img_light_mode)
        val novelClick = ViewBindings.findChildViewById<ImageView>(view, R.id.ddd_img_novel_click)
            ?: missingView(R.id.ddd_img_novel_click)
        val novelPreview = ViewBindings.findChildViewById<ImageView>(view, R.id.ddd_img_novel_preview)
            ?: missingView(R.id.ddd_img_novel_preview)
        ViewBindings.findChildViewById<ImageView>(view, R.id.ddd_img_system_mode)
            ?: missingView(R.id.ddd_img_system_mode)
        ViewBindings.findChildViewById<TextView>(view, R.id.info_preview)
            ?: missingView(R.id.info_preview)
        val previewSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.info_preview_switch_on)
            ?: missingView(R.id.info_preview_switch_on)
        ViewBindings.findChildViewById<TextView>(view, R.id.info_preview_text)
            ?: missingView(R.id.info_preview_text)
        ViewBindings.findChildViewById<TextView>(view, R.id.lab_mode_text)
            ?: missingView(R.id.lab_mode_text)
        ViewBindings.findChildViewById<TextView>(view, R.id.text_img_system_mode)
            ?: missingView(R.id.text_img_system_mode)
        val toolbar = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
            ?: missingView(R.id.toolbar)
        // The returned toolbar binding is not kept.
        TopMenuBinding.bind(toolbar)

        // The cast requires the layout root to be a LinearLayout; any other root type throws
        // ClassCastException.
        val root = view as LinearLayout
        // Arguments are positional, so their order decides which views the binding's radio and
        // icon fields refer to.
        binding = SettingsOptionsBinding(
            root,
            checkedDarkMode,
            checkedLightMode,
            checkedSystemMode,
            arrowRight,
            novelClick,
            novelPreview,
            previewSwitch
        )
        // The inflated root is used, so the views held by binding are the ones on screen.
        setContentView(root)
        title = "실험실"

        // 데이터 연결
        val nightMode = PrefsHelper.getInt(this, "reader_setting_ui_mode")
        val isPreviewMode = PrefsHelper.getBooleanOrTrue(this, "reader_setting_book_preview")

        val radioOne = binding.radioOne
        val radioTwo = binding.radioTwo
        val radioThree = binding.radioThree

        // 현재 설정값 체크
        when (nightMode) {
            0 -> radioTwo.isChecked = true
            1 -> radioOne.isChecked = true
            2 -> radioThree.isChecked = true
            else -> radioThree.isChecked = true
        }

        // 라디오버튼 리스너 등록
        radioThree.setOnCheckedChangeListener(DarkMode2CheckListener())
        radioTwo.setOnCheckedChangeListener(DarkMode0CheckListener())
        radioOne.setOnCheckedChangeListener(DarkMode1CheckListener())

        // 미리보기모드 스위치
        binding.apply {
            // Set before the listener on the next line, so restoring the saved flag triggers no
            // change handling.
            saveKeywordSwitch.isChecked = isPreviewMode
            saveKeywordSwitch.setOnCheckedChangeListener(BookPreviewModeCheckListener())
        }

        // Uses the device-wide configuration from Resources.getSystem(), not this activity's, so
        // it follows the system night setting regardless of any app-level override.
        val nightModeFlags = Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val currentMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES

        // 아이콘 색상
        val iconThree = binding.iconThree
        val iconTwo = binding.iconTwo
        // Mode 0 uses the light drawables and mode 1 the _dark ones; any other value follows the
        // system flag, e.g. mode 2 with the system in night mode shows the _dark drawables.
        when (nightMode) {
            0 -> {
                iconTwo.setImageResource(R.drawable.ddd_img_novel_click)
                iconThree.setImageResource(R.drawable.ddd_img_novel_preview)
            }
            1 -> {
                iconTwo.setImageResource(R.drawable.ddd_img_novel_click_dark)
                iconThree.setImageResource(R.drawable.ddd_img_novel_preview_dark)
            }
            else -> {
                if (currentMode) {
                    iconTwo.setImageResource(R.drawable.ddd_img_novel_click_dark)
                    iconThree.setImageResource(R.drawable.ddd_img_novel_preview_dark)
                } else {
                    iconTwo.setImageResource(R.drawable.ddd_img_novel_click)
                    iconThree.setImageResource(R.drawable.ddd_img_novel_preview)
                }
            }
        }

        // iconOne gets the same primary tint in every mode, while the other two icons change
        // drawables instead.
        val color = ContextCompat.getColor(this, R.color.ddd_primary_40)
        binding.iconOne.setColorFilter(color)
    }
}
