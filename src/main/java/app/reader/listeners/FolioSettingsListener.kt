package app.reader.listeners

import app.config.ReaderConfig
import app.ui.EbookSettingsDialog
import com.gallelio.ui.activity.FolioActivity

/**
 * Applies each change of the reader settings sheet to the page shown (FolioActivity.f0()).
 */
class FolioSettingsListener(val activity: FolioActivity) : EbookSettingsDialog.SettingsListener {

    /**
     * The sheet's reset: every setting goes back to its default.
     */
    override fun onConfigChanged(config: ReaderConfig?) {
        val defaults = ReaderConfig()
        config?.font = defaults.font
        config?.fontSize = defaults.fontSize
        config?.lineSpace = defaults.lineSpace
        config?.whiteSpace = defaults.whiteSpace
        config?.alignment = defaults.alignment
        config?.pageType = defaults.pageType
        config?.currentTheme = defaults.currentTheme
        activity.f0()
    }

    override fun onAlignmentChanged(alignment: String) = activity.f0()

    override fun onThemeChanged(theme: String) = activity.f0()

    override fun onFontChanged(font: Int) = activity.f0()

    override fun onLineSpaceChanged(positions: Int) = activity.f0()

    override fun onFontSizeChanged(index: Int) = activity.f0()

    override fun onWhiteSpaceChanged(whiteSpace: Int) = activity.f0()
}
