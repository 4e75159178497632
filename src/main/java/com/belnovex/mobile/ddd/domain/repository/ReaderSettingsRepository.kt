/*
 * Loads and stores the reader's display, paging, auto-scroll, touch and TTS settings as separate
 * PrefsHelper keys on the held activity, and fetches the theme list from ReaderApi.
 * getReaderSettings reads the keys, repairs missing color or theme values from the theme selected
 * in BookListDatabase (writing them to prefs first), swaps -1 for fixed defaults, and builds a
 * JEReaderSettings. saveReaderSettings writes the same key set back, so the two methods
 * round-trip. getThemeList returns a cold Flow that makes the HTTP call, passes the body through
 * the common error filter and parses it with Gson, reporting failures as JEResult.Error values
 * rather than throwing them to the collector.
 */
package com.belnovex.mobile.ddd.domain.repository

import android.app.Activity
import android.graphics.Color
import app.booklist.BookListDatabase
import app.prefs.PrefsHelper
import app.util.AppUtils
import com.google.gson.Gson
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.entity.JEReaderTheme
import com.belnovex.mobile.ddd.domain.entity.JETTSSetting
import com.belnovex.mobile.ddd.domain.model.JMReaderTheme
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexFilterFactory
import com.belnovex.mobile.ddd.infrastructure.network.api.ReaderApi
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import app.util.StringHelpers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Reader(뷰어) 설정 Repository
 * - 설정 load/save: PrefsHelper 기반
 * - 테마 목록: Retrofit API 기반
 */
class ReaderSettingsRepository(
    private val activity: Activity,
    private val readerApi: ReaderApi
) {

    /**
     * PrefsHelper에서 읽은 값으로 JEReaderSettings 생성
     */
    fun getReaderSettings(): JEReaderSettings {
        val ctx = activity

        // These Int reads are kept as var because a value of -1 is swapped for a fixed default
        // further down.
        var fontTypeIndex = PrefsHelper.getInt(ctx, "int_viewer_setting_font_type")
        var fontSize = PrefsHelper.getInt(ctx, "int_viewer_setting_font_size")
        var lineHeight = PrefsHelper.getInt(ctx, "int_viewer_setting_line_spacing")
        var margin = PrefsHelper.getInt(ctx, "int_viewer_setting_lr_margins")
        var viewTypeIndex = PrefsHelper.getInt(ctx, "int_viewer_setting_paging")
        // A missing key means indentation on, while a stored false is kept, which is why contains
        // is checked before getBoolean.
        val isIndent = if (PrefsHelper.contains(ctx, "bool_viewer_setting_text_paragraphs"))
            PrefsHelper.getBoolean(ctx, "bool_viewer_setting_text_paragraphs") else true
        val isContinue = PrefsHelper.getBooleanOrTrue(ctx, "bool_viewer_setting_continuous")
        val isVolumnBtn = PrefsHelper.getBoolean(ctx, "bool_viewer_setting_volumn_btn")
        val isTouchMoveReverse = PrefsHelper.getBoolean(ctx, "reader_setting_touch_move_reverse")
        val isTouchAnimation = PrefsHelper.getBooleanOrTrue(ctx, "reader_setting_touch_animation")
        val isMarathon = PrefsHelper.getBoolean(ctx, "reader_setting_marathon")

        // These reads are nullable, and a null for either color sends control into the
        // selected-theme repair block below.
        val origTextColor = PrefsHelper.getIntOrNull(ctx, "reader_setting_text_color")
        val origBgColor = PrefsHelper.getIntOrNull(ctx, "reader_setting_bg_color")

        // Local copies of nullable values (needed for smart cast in subsequent null check)
        var textColorVal: Int? = origTextColor
        var bgColorVal: Int? = origBgColor

        val THEME_URL_NOT_SET = "theme_url_not_set"
        // There are three outcomes: a missing key gives the literal default string, which alone
        // does not trigger the theme repair; a key holding the marker or failing to decode gives
        // the marker; otherwise the result is the decoded string.
        var themeUrlVal: String = if (PrefsHelper.contains(ctx, "reader_setting_theme_url")) {
            val encoded: String = PrefsHelper.getPreferences(ctx)
                ?.getString("reader_setting_theme_url", THEME_URL_NOT_SET)
                ?: THEME_URL_NOT_SET
            if (encoded != THEME_URL_NOT_SET) {
                try {
                    // The stored string is passed through StringHelpers.decodeFromStorage. Any exception logs and falls
                    // back to the marker, so the settings are rebuilt from the selected theme
                    // instead of failing the load.
                    StringHelpers.decodeFromStorage(encoded)
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    THEME_URL_NOT_SET
                }
            } else {
                THEME_URL_NOT_SET
            }
        } else {
            "#FFC8DBAD"
        }

        var autoScrollStateIndex = PrefsHelper.getInt(ctx, "reader_setting_auto_scroll_state")
        var autoScrollSpeed = PrefsHelper.getInt(ctx, "reader_setting_auto_scroll_speed")
        var autoScrollLocationIndex = PrefsHelper.getInt(ctx, "reader_setting_auto_scroll_location")
        var touchMoveTypeIndex = PrefsHelper.getInt(ctx, "reader_setting_touch_move_type")
        var uiModeIndex = PrefsHelper.getInt(ctx, "reader_setting_ui_mode")
        val isBookPreview = PrefsHelper.getBooleanOrTrue(ctx, "reader_setting_book_preview")
        val ttsVoiceKoreanName = PrefsHelper.getString(ctx, "reader_setting_tts_voice_korean_name")
        val ttsSpeed = PrefsHelper.getString(ctx, "reader_setting_tts_speed")

        // 테마 설정이 없으면 DB에서 선택된 테마를 로드하여 설정
        if (textColorVal == null || bgColorVal == null || themeUrlVal == THEME_URL_NOT_SET) {
            // The selected theme is consulted only when a color is null or the theme URL resolved
            // to the marker.
            val selectedTheme = BookListDatabase.loadSelectedTheme(ctx)
            if (selectedTheme != null) {
                // Text color is written first, so the read-back below picks up the new value.
                PrefsHelper.putInt(ctx, selectedTheme.textColor.toInt(), "reader_setting_text_color")
                // A non-empty originUrl stores that URL and forces a white background, while an
                // empty one stores an empty URL and takes the background from the theme name.
                if (selectedTheme.originUrl!!.isNotEmpty()) {
                    PrefsHelper.putString(ctx, "reader_setting_theme_url", selectedTheme.originUrl)
                    PrefsHelper.putInt(ctx, Color.WHITE, "reader_setting_bg_color")
                } else {
                    PrefsHelper.putString(ctx, "reader_setting_theme_url", "")
                    // The name is parsed as a decimal Int, so "16777215" becomes that color value,
                    // while a name such as "#FFFFFF" or "white" yields null and falls back to
                    // white.
                    val hexColor = selectedTheme.name.toIntOrNull()
                    if (hexColor != null) {
                        PrefsHelper.putInt(ctx, hexColor, "reader_setting_bg_color")
                    } else {
                        PrefsHelper.putInt(ctx, Color.WHITE, "reader_setting_bg_color")
                    }
                }
                // Values are read back from prefs rather than taken from selectedTheme, so the
                // returned settings match what was persisted, and the theme URL here does not pass
                // through StringHelpers.decodeFromStorage.
                textColorVal = PrefsHelper.getInt(ctx, "reader_setting_text_color")
                bgColorVal = PrefsHelper.getInt(ctx, "reader_setting_bg_color")
                themeUrlVal = PrefsHelper.getString(ctx, "reader_setting_theme_url")
            } else {
                // With no selected theme, black text on a white background and the default theme
                // string are persisted and then read back.
                PrefsHelper.putInt(ctx, Color.BLACK, "reader_setting_text_color")
                PrefsHelper.putInt(ctx, Color.WHITE, "reader_setting_bg_color")
                PrefsHelper.putString(ctx, "reader_setting_theme_url", "#FFC8DBAD")
                textColorVal = PrefsHelper.getInt(ctx, "reader_setting_text_color")
                bgColorVal = PrefsHelper.getInt(ctx, "reader_setting_bg_color")
                themeUrlVal = PrefsHelper.getString(ctx, "reader_setting_theme_url")
            }
        }

        // 기본값 보정 로직 (-1이면 기본값 사용)
        if (fontTypeIndex == -1) fontTypeIndex = 1
        // Only exactly -1 is replaced, so 0 or any other value passes through unchanged. For
        // example, a stored font size of -1 yields 8, while a stored 12 stays 12.
        if (fontSize == -1) fontSize = 8
        if (lineHeight == -1) lineHeight = 5
        if (margin == -1) margin = 1
        if (viewTypeIndex == -1) viewTypeIndex = 0
        if (autoScrollStateIndex == -1) autoScrollStateIndex = 0
        if (autoScrollSpeed == -1) autoScrollSpeed = 1
        if (autoScrollLocationIndex == -1) autoScrollLocationIndex = 0
        if (touchMoveTypeIndex == -1) touchMoveTypeIndex = 0
        if (uiModeIndex == -1) uiModeIndex = 2

        // Only the empty string maps to "1.0x", and any other stored text, including whitespace,
        // is used as is.
        val effectiveTtsSpeed = if (ttsSpeed == "") "1.0x" else ttsSpeed

        // The activity itself is handed to the entity as its context.
        return JEReaderSettings(
            fontTypeIndex = fontTypeIndex,
            fontSize = fontSize,
            lineHeight = lineHeight,
            margin = margin,
            viewTypeIndex = viewTypeIndex,
            isIndent = isIndent,
            isContinue = isContinue,
            isVolumnBtn = isVolumnBtn,
            isTouchMoveReverse = isTouchMoveReverse,
            isTouchAnimation = isTouchAnimation,
            isMarathon = isMarathon,
            textColor = textColorVal,
            bgColor = bgColorVal,
            themeUrl = themeUrlVal,
            autoScrollStateIndex = autoScrollStateIndex,
            autoScrollSpeed = autoScrollSpeed,
            autoScrollLocationIndex = autoScrollLocationIndex,
            touchMoveTypeIndex = touchMoveTypeIndex,
            uiModeIndex = uiModeIndex,
            isBookPreview = isBookPreview,
            ttsSetting = JETTSSetting(
                voiceKoreanName = ttsVoiceKoreanName,
                speed = effectiveTtsSpeed
            ),
            context = ctx
        )
    }

    /**
     * 서버에서 테마 목록 가져오기 (Flow 반환)
     *
     * @param info UseCase 실행 정보
     * @param mapData 요청 파라미터
     * @return Flow<JEResult<List<JEReaderTheme>>> - 테마 목록
     */
    suspend fun getThemeList(
        info: UseCaseExecutionInfo,
        mapData: Map<String, String>
    ): Flow<JEResult<List<JEReaderTheme>>> = flow {
        // The request runs only when the returned Flow is collected, so calling getThemeList alone
        // makes no network call.
        val response = readerApi.getThemeList(mapData)

        // A non-2xx status emits one Error carrying the HTTP code and ends the flow, so no Success
        // follows it.
        if (!response.isSuccessful) {
            emit(JEResult.Error(
                exception = Exception("response fail code: ${response.raw().code}")
            ))
            return@flow
        }

        // Calling string() consumes the body, so it is read once here and the text is reused for
        // filtering.
        val resStr = response.body()?.string()
        if (resStr == null) {
            emit(JEResult.Error(
                exception = Exception("response body is null")
            ))
            return@flow
        }

        // The filter is built on each call from the activity and the execution info, and its
        // output Flow decides how many strings, if any, reach parsing.
        val commonFilter = BelnovexFilterFactory(activity, info)
            .createCommonErrorFilter()

        // Each string the filter emits produces one Success, and if the filter emits nothing the
        // flow completes without any result.
        commonFilter.filter(resStr).collect { filteredJsonStr ->
            val gson = Gson()
            // A Gson or parse exception here is thrown upstream of the catch operator and comes
            // out as a JEResult.Error that wraps it.
            val readerTheme = gson.fromJson(
                filteredJsonStr,
                JMReaderTheme::class.java
            ) as JMReaderTheme
            // themeList is read only after parseData has run on the parsed object.
            readerTheme.parseData()
            emit(JEResult.Success(data = readerTheme.themeList))
        }
    }.catch { e ->
        emit(JEResult.Error(
            exception = Exception(e)
        ))
    }

    /**
     * 설정 저장
     */
    fun saveReaderSettings(settings: JEReaderSettings) {
        // The same keys that getReaderSettings reads are written here. Note that putInt takes
        // (ctx, value, key), while putBoolean and putString take (ctx, key, value).
        val ctx = activity

        PrefsHelper.putInt(ctx, settings.fontTypeIndex, "int_viewer_setting_font_type")
        PrefsHelper.putInt(ctx, settings.fontSize, "int_viewer_setting_font_size")
        PrefsHelper.putInt(ctx, settings.lineHeight, "int_viewer_setting_line_spacing")
        PrefsHelper.putInt(ctx, settings.margin, "int_viewer_setting_lr_margins")
        PrefsHelper.putInt(ctx, settings.viewTypeIndex, "int_viewer_setting_paging")
        PrefsHelper.putBoolean(ctx, "bool_viewer_setting_text_paragraphs", settings.isIndent)
        PrefsHelper.putBoolean(ctx, "bool_viewer_setting_continuous", settings.isContinue)
        PrefsHelper.putBoolean(ctx, "bool_viewer_setting_volumn_btn", settings.isVolumnBtn)
        PrefsHelper.putBoolean(ctx, "reader_setting_touch_move_reverse", settings.isTouchMoveReverse)
        PrefsHelper.putBoolean(ctx, "reader_setting_touch_animation", settings.isTouchAnimation)
        PrefsHelper.putBoolean(ctx, "reader_setting_marathon", settings.isMarathon)
        // Both colors are stored as non-null Ints, so on the next load the theme repair block is
        // reached only when the theme URL resolves to the marker.
        PrefsHelper.putInt(ctx, settings.textColor, "reader_setting_text_color")
        PrefsHelper.putInt(ctx, settings.bgColor, "reader_setting_bg_color")
        // The value is stored as given, and getReaderSettings passes this key through
        // StringHelpers.decodeFromStorage when it reads it.
        PrefsHelper.putString(ctx, "reader_setting_theme_url", settings.themeUrl)
        PrefsHelper.putInt(ctx, settings.autoScrollStateIndex, "reader_setting_auto_scroll_state")
        PrefsHelper.putInt(ctx, settings.autoScrollSpeed, "reader_setting_auto_scroll_speed")
        PrefsHelper.putInt(ctx, settings.autoScrollLocationIndex, "reader_setting_auto_scroll_location")
        PrefsHelper.putInt(ctx, settings.touchMoveTypeIndex, "reader_setting_touch_move_type")
        PrefsHelper.putInt(ctx, settings.uiModeIndex, "reader_setting_ui_mode")
        PrefsHelper.putBoolean(ctx, "reader_setting_book_preview", settings.isBookPreview)
        PrefsHelper.putString(ctx, "reader_setting_tts_voice_korean_name", settings.ttsSetting.voiceKoreanName)
        // An empty speed saved here reads back as "1.0x".
        PrefsHelper.putString(ctx, "reader_setting_tts_speed", settings.ttsSetting.speed)
    }
}
