package app.config

/**
 * Reader settings the settings sheet changes: font (index into the font list), font size 1..15,
 * line space 1..10, white space 1..6, alignment LEFT/BOTH/RIGHT, page type TB/LR/SC, theme
 * TYPE1..TYPE7 and screen brightness (0 keeps the system brightness).
 */
class ReaderConfig {
    var font: Int = 0
    var fontSize: Int = 5
    var lineSpace: Int = 5
    var whiteSpace: Int = 3
    var alignment: String = "LEFT"
    var pageType: String = "TB"
    var currentTheme: String = "TYPE1"
    var brightness: Int = 0

    enum class ReaderOrientation {
        VERTICAL,
        HORIZONTAL
    }
}
