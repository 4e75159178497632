/*
 * Stores webtoon reader settings as separate PrefsHelper entries, one key for each
 * JEWebtoonReaderSettings field. getReaderSettings reads ten keys and builds the entity, and
 * saveReaderSettings writes the same ten keys back. Both methods must use the same key strings, or
 * a saved value would never be read back.
 */
package com.belnovex.mobile.ddd.domain.repository

import android.app.Activity
import app.prefs.PrefsHelper
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings

class WebtoonReaderSettingsRepository(
    private val activity: Activity,
) {
    /**
     * Any integer read that returns -1 is replaced with a default: view type -1 becomes 1, scroll
     * state -1 becomes 0, speed -1 becomes 1, and touch move -1 becomes 0. Any other value, such
     * as 2, passes through unchanged.
     */
    fun getReaderSettings(): JEWebtoonReaderSettings {
        val viewTypeIndex =
            PrefsHelper.getInt(activity, "webtoon_reader_setting_view_type")
        val autoScrollStateIndex =
            PrefsHelper.getInt(activity, "webtoon_reader_setting_auto_scroll_state")
        val autoScrollSpeed =
            PrefsHelper.getInt(activity, "webtoon_reader_setting_auto_scroll_speed")
        // Landscape two-page, auto-scroll visible and touch animation use getBooleanOrTrue, while
        // the other two flags use getBoolean.
        val isLandscapeTwoPage =
            PrefsHelper.getBooleanOrTrue(activity, "webtoon_reader_setting_landscape_two_page")
        val isTwoPageWithFirstPage =
            PrefsHelper.getBoolean(activity, "webtoon_reader_setting_two_page_with_first_page")
        val isAutoScrollVisible =
            PrefsHelper.getBooleanOrTrue(activity, "webtoon_reader_setting_auto_scroll_visible")
        val isTouchAnimation =
            PrefsHelper.getBooleanOrTrue(activity, "webtoon_reader_setting_touch_animation")
        val isRotateFixed = PrefsHelper.getBoolean(activity, "webtoon_reader_setting_rotate_fixed")
        // themeUrl is passed on as read, with no default put in its place.
        val themeUrl: String = PrefsHelper.getString(activity, "webtoon_reader_setting_theme_url")
        val touchMoveTypeIndex =
            PrefsHelper.getInt(activity, "webtoon_reader_setting_touch_move_type")
        // The arguments are positional and must follow the constructor's order; swapping two
        // Booleans or two Ints would still compile and would silently mix up settings.
        return JEWebtoonReaderSettings(
            if (viewTypeIndex == -1) 1 else viewTypeIndex,
            if (autoScrollStateIndex == -1) 0 else autoScrollStateIndex,
            if (autoScrollSpeed == -1) 1 else autoScrollSpeed,
            isLandscapeTwoPage,
            isTwoPageWithFirstPage,
            isAutoScrollVisible,
            isTouchAnimation,
            isRotateFixed,
            themeUrl,
            if (touchMoveTypeIndex == -1) 0 else touchMoveTypeIndex
        )
    }

    /**
     * Every field is written back as it is, so a default that getReaderSettings put in place of
     * -1, such as view type 1, is stored as a real value on the next save.
     */
    fun saveReaderSettings(
        settings: JEWebtoonReaderSettings
    ) {
        // putInt takes the value before the key, the reverse of putBoolean and putString.
        PrefsHelper.putInt(
            activity,
            settings.viewTypeIndex,
            "webtoon_reader_setting_view_type",
        )
        PrefsHelper.putInt(
            activity,
            settings.autoScrollStateIndex,
            "webtoon_reader_setting_auto_scroll_state",
        )
        PrefsHelper.putInt(
            activity,
            settings.autoScrollSpeed,
            "webtoon_reader_setting_auto_scroll_speed",
        )
        PrefsHelper.putBoolean(
            activity,
            "webtoon_reader_setting_landscape_two_page",
            settings.isLandscapeTwoPage,
        )
        PrefsHelper.putBoolean(
            activity,
            "webtoon_reader_setting_two_page_with_first_page",
            settings.isTwoPageWithFirstPage,
        )
        PrefsHelper.putBoolean(
            activity,
            "webtoon_reader_setting_touch_animation",
            settings.isTouchAnimation,
        )
        // Touch animation is written before auto-scroll visible, the reverse of the read order;
        // each key is still paired with its own field.
        PrefsHelper.putBoolean(
            activity,
            "webtoon_reader_setting_auto_scroll_visible",
            settings.isAutoScrollVisible,
        )
        PrefsHelper.putBoolean(
            activity,
            "webtoon_reader_setting_rotate_fixed",
            settings.isRotateFixed,
        )
        PrefsHelper.putString(
            activity,
            "webtoon_reader_setting_theme_url",
            settings.themeUrl
        )
        // The touch move type is written last and read last, under the same key in both methods.
        PrefsHelper.putInt(
            activity,
            settings.touchMoveTypeIndex,
            "webtoon_reader_setting_touch_move_type",
        )
    }
}
