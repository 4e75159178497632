/*
 * Answers a bridge call by reading the stored web novel and webtoon reader settings through their
 * use cases and sending both groups as one JSON object, with enum values translated into integer
 * codes. run builds each repository, service and use case chain afresh, reads the settings
 * directly, fills MOutWebNovelSettings and MOutWebToonSettings, wraps them in MOutSettingsInfo and
 * passes the result to BridgeResult.send before returning Done. parseColor turns a theme string
 * into an ARGB int and is used for both background colors.
 */
package com.belnovex.mobile.hybrid.bridges

import android.graphics.Color

import com.google.gson.JsonObject
import com.belnovex.mobile.ddd.application.usecase.ReaderSettingsUseCase
import com.belnovex.mobile.ddd.application.usecase.WebtoonReaderSettingsUseCase
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings
import com.belnovex.mobile.ddd.domain.repository.ReaderSettingsRepository
import com.belnovex.mobile.ddd.domain.repository.WebtoonReaderSettingsRepository
import com.belnovex.mobile.ddd.domain.service.ReaderSettingsService
import com.belnovex.mobile.ddd.domain.service.WebtoonReaderSettingsService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutSettingsInfo
import com.belnovex.mobile.hybrid.bridge.model.output.MOutWebNovelSettings
import com.belnovex.mobile.hybrid.bridge.model.output.MOutWebToonSettings

import java.util.regex.Pattern

class BelnovexSettingsInfo(override var manager: BridgeManager) : Bridge() {
    /**
     * Accepts only a '#' followed by exactly eight hex digits, read as AARRGGBB. An empty string
     * gives defaultColor, and any exception while matching or parsing also falls back to
     * defaultColor.
     */
    fun parseColor(themeUrl: String, defaultColor: Int = Color.BLACK): Int {
        return try {
            if (themeUrl.isEmpty()) {
                defaultColor
            } else {
                // Because exactly eight hex digits are required, a six-digit '#RRGGBB' string does
                // not match.
                val pattern = Pattern.compile("^#[0-9A-Fa-f]{8}$")
                val matcher = pattern.matcher(themeUrl)

                if (matcher.matches()) {
                    // # 제거하고 16진수로 파싱
                    val colorString = themeUrl.substring(1)
                    // Parsing as Long first avoids overflow above 0x7FFFFFFF, and toInt keeps the
                    // low 32 bits. For example, '#80FF0000' becomes 2164195328L, then the Int
                    // -2130771968, which has the same ARGB bit pattern.
                    colorString.toLong(16).toInt()
                } else {
                    Color.BLACK
                }
            }
        } catch (e: Exception) {
            defaultColor
        }
    }

    /**
     * This bridge calls the base run with c but never reads inputObject, so every call returns the
     * same settings whatever the page sends.
     */
    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        val readerRepository = ReaderSettingsRepository(manager.activity, BelnovexNetwork.readerApi)
        val readerService = ReaderSettingsService(readerRepository)
        val readerUseCase = ReaderSettingsUseCase(manager.activity, readerService, BelnovexNetwork)
        // A new repository, service and use case are built on each call and not kept, so nothing
        // from an earlier call is reused.
        val readerSettings = readerUseCase.getReaderSettings()

        val webtoonRepository = WebtoonReaderSettingsRepository(manager.activity)
        val webtoonService = WebtoonReaderSettingsService(webtoonRepository)
        val webtoonUseCase = WebtoonReaderSettingsUseCase(manager.activity, webtoonService)
        val webtoonSettings = webtoonUseCase.getReaderSettings()


        // 기본 웹소설 설정 값
        val fontIndex: Int = readerSettings.fontTypeIndex
        val fontSize: Int = readerSettings.fontSizeForView
        val lineSpace: Int = readerSettings.lineHeight
        val indent: Int = readerSettings.margin
        val spacing: Boolean = readerSettings.isIndent
        // This when has no else branch, so adding an AutoScrollLocation value stops compilation
        // until it is given a code.
        val autoRolling: Int = readerSettings.autoScrollLocation.let {
            when(it) {
                JEReaderSettings.AutoScrollLocation.LEFT -> 1
                JEReaderSettings.AutoScrollLocation.RIGHT -> 0
                JEReaderSettings.AutoScrollLocation.HIDE -> 2
            }
        }
        val autoRollingIsOn: Boolean = readerSettings.autoScrollState.let {
            when(it) {
                AutoScrollState.START -> true
                AutoScrollState.PAUSE -> true
                else -> false
            }
        }
        val autoRollingSpeed: Int = readerSettings.autoScrollSpeed
        val fontColor: Int = readerSettings.textColor
        // A valid #AARRGGBB themeUrl supplies the color, and an empty one falls back to the stored
        // bgColor. The unchanged themeUrl is also sent as bgImage.
        val bgColor: Int = parseColor(readerSettings.themeUrl, readerSettings.bgColor)
        val bgImage: String = readerSettings.themeUrl
        // The else branch sends 0 for every ViewType other than Horizontal and Vertical, so a new
        // enum value silently becomes 0 instead of failing to compile.
        val viewType: Int = readerSettings.viewType.let {
            when(it) {
                JEReaderSettings.ViewType.Horizontal -> 1
                JEReaderSettings.ViewType.Vertical -> 2
                else -> 0
            }
        }
        // The codes do not follow enum order: ALL is 0, VERTICAL is 2, HORIZONTAL is 3, and any
        // remaining TouchMoveType falls to 1.
        val touchMove: Int = readerSettings.touchMoveType.let {
            when(it) {
                JEReaderSettings.TouchMoveType.ALL -> 0
                JEReaderSettings.TouchMoveType.VERTICAL -> 2
                JEReaderSettings.TouchMoveType.HORIZONTAL -> 3
                else -> 1
            }
        }
        val touchAnimation: Boolean = readerSettings.isTouchAnimation
        val touchMoveReverse: Boolean = readerSettings.isTouchMoveReverse
        val isContinue: Boolean = readerSettings.isContinue
        // uiMode has no declared type and is inferred as Int: LIGHT is 1, DARK is 2 and anything
        // else is 0.
        val uiMode = readerSettings.uiMode.let {
            when(it) {
                JEReaderSettings.UiMode.LIGHT -> 1
                JEReaderSettings.UiMode.DARK -> 2
                else -> 0
            }
        }
        val isVolumnBtn = readerSettings.isVolumnBtn
        // The arguments are positional, so their order must follow the MOutWebNovelSettings
        // constructor. Here fontColor and bgColor come after uiMode, not where they were computed.
        val web_novel = MOutWebNovelSettings(
            fontIndex, fontSize, lineSpace, indent, spacing,
            autoRolling, autoRollingIsOn, autoRollingSpeed,
            viewType, touchMove, touchAnimation, touchMoveReverse, isContinue,
            uiMode, fontColor, bgColor, bgImage, isVolumnBtn
        )

        // The webtoon background has no stored fallback color, so an empty themeUrl gives black.
        val bgColorWebToon = parseColor(webtoonSettings.themeUrl, Color.BLACK)
        // Only HORIZONTAL gets its own code, 1, and every other webtoon view type is sent as 0.
        val viewTypeWebToon: Int = webtoonSettings.viewType.let {
            when(it) {
                JEWebtoonReaderSettings.ViewType.HORIZONTAL -> 1
                else -> 0
            }
        }
        val isTwoPage: Boolean = webtoonSettings.isLandscapeTwoPage
        val isTwoPageFirstPage: Boolean = webtoonSettings.isTwoPageWithFirstPage
        val isAutoScroll: Boolean = webtoonSettings.isAutoScrollVisible
        val isTouchAniimation: Boolean = webtoonSettings.isTouchAnimation
        val isAutoRotaition: Boolean = webtoonSettings.isRotateFixed
        // The index is passed through unmapped, unlike the novel's touchMove, which is translated
        // from an enum.
        val touchMoveIndex: Int = webtoonSettings.touchMoveTypeIndex

        // The values go in by position, with bgColorWebToon seventh, between isAutoRotaition and
        // touchMoveIndex.
        val web_toon = MOutWebToonSettings(
            viewTypeWebToon,
            isTwoPage,
            isTwoPageFirstPage,
            isAutoScroll,
            isTouchAniimation,
            isAutoRotaition,
            bgColorWebToon,
            touchMoveIndex
        )

        val response = MOutSettingsInfo(web_novel, web_toon)

        // The combined object is serialised once and sent. run then returns Done at once, since
        // both settings objects were read directly rather than collected asynchronously.
        val json: JsonObject = response.asJsonObject()
        BridgeResult.send(this, null, null, json)
        return ResultType.Done
    }
}
