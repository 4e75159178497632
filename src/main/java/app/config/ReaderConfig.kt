package app.config

import org.json.JSONObject

/**
 * Reader settings the settings sheet changes: font (index into the font list), font size 1..15,
 * line space 1..10, white space 1..6, alignment LEFT/BOTH/RIGHT, page type TB/LR/SCROLL, theme
 * TYPE1..TYPE7 and screen brightness (0 keeps the system brightness). ReaderUtils.ConfigStore keeps
 * them as JSON, together with the screen filter, night mode, theme colour and page directions.
 */
class ReaderConfig() {
    var font: Int = 0
    var fontSize: Int = 5
    var lineSpace: Int = 5
    var whiteSpace: Int = 3
    var alignment: String = "LEFT"
    var pageType: String = "TB"
    var currentTheme: String = "TYPE1"
    var brightness: Int = 0
    var screenFilter: Int = 0
    var isNightMode: Boolean = false
    var themeColorInt: Int = 0

    /**
     * Directions the book allows, by LoginEnumMapper.orientationEnumName code: 1 vertical only,
     * 2 horizontal only, 3 both.
     */
    var allowedDirection: Int = 1
    var direction: ReaderOrientation = ReaderOrientation.VERTICAL

    /**
     * How a chapter's pages are laid out: columns side by side on one screen (1 a page), whether
     * pictures show, and the page's padding in CSS pixels. The sheet doesn't change them.
     */
    var typeLayoutValue: Int = 1
    var mediaAllow: Boolean = true
    var pageDefaultPadding: Int = 16

    /**
     * The page type under the name the pages read it: TB (page by page downwards), LR (page by
     * page across) or SCROLL.
     */
    val scrollDirection: String
        get() = pageType

    /**
     * Reads the JSON ReaderUtils.ConfigStore.saveConfig writes; a missing key keeps its default.
     */
    constructor(json: JSONObject) : this() {
        font = json.optInt("font", font)
        fontSize = json.optInt("font_size", fontSize)
        lineSpace = json.optInt("font_line_space", lineSpace)
        whiteSpace = json.optInt("font_white_space", whiteSpace)
        alignment = json.optString("is_alignment", alignment)
        pageType = json.optString("is_page", pageType)
        brightness = json.optInt("brightness", brightness)
        currentTheme = json.optString("is_theme", currentTheme)
        screenFilter = json.optInt("screen_filter", screenFilter)
        isNightMode = json.optBoolean("is_night_mode", isNightMode)
        themeColorInt = json.optInt("theme_color_int", themeColorInt)
        allowedDirection = when (json.optString("allowed_direction")) {
            "ONLY_HORIZONTAL" -> 2
            "VERTICAL_AND_HORIZONTAL" -> 3
            else -> 1
        }
        direction = if (json.optString("direction") == ReaderOrientation.HORIZONTAL.name) {
            ReaderOrientation.HORIZONTAL
        } else {
            ReaderOrientation.VERTICAL
        }
    }

    enum class ReaderOrientation {
        VERTICAL,
        HORIZONTAL
    }
}
