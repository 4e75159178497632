/*
 * Turns reader-settings controls into updates of the settings held by the shared JVMReader. Most
 * handlers read the current JEReaderSettings, return early when there is none, build a changed
 * copy and hand it to setNewSettings, which publishes, stores and persists it. The background
 * colour, text colour and UI-mode setters instead push the single value through its own LiveData
 * on JVMReader, store the copy and patch the current settingsLiveData object in place. Separately,
 * a coroutine streams the theme list from the use case into themeList.
 */
package com.belnovex.mobile.ddd.presentation.viewmodel.webnovel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnovex.mobile.ddd.application.usecase.ReaderSettingsUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.entity.JEReaderTheme
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class JVMReaderSettings(private val jvmReader: JVMReader, private val readerSettingsUseCase: ReaderSettingsUseCase) : ViewModel() {
    /**
     * Null until getThemeList's flow emits, and each emission replaces the whole list.
     */
    val themeList = MutableLiveData<List<JEReaderTheme>?>()

    /**
     * Publishing comes before storing and saving, so observers of settingsLiveData see the new
     * value before saveReaderSettings runs.
     */
    private fun setNewSettings(readerSettings: JEReaderSettings) {
        jvmReader.settingsLiveData.value = readerSettings
        jvmReader.settings = readerSettings
        jvmReader.saveReaderSettings()
    }

    fun minusMargin() {
        val settings = jvmReader.settings ?: return
        // Decrements stop once margin reaches 0; for example, margin 3 becomes 2, while margin 0
        // leaves settings untouched and nothing is saved.
        if (settings.margin == 0) return

        val newSettings = settings.copy(
            margin = settings.margin - 1,
        )
        setNewSettings(newSettings)
    }

    fun onFontSizeMinus() {
        val settings = jvmReader.settings ?: return
        if (settings.fontSize == 0) return

        val newSettings = settings.copy(
            fontSize = settings.fontSize - 1,
        )
        setNewSettings(newSettings)
    }

    fun onFontSizePlus() {
        val settings = jvmReader.settings ?: return
        // Font size stops growing at 40 and, per onFontSizeMinus, stops shrinking at 0.
        if (settings.fontSize == 40) return

        val newSettings = settings.copy(
            fontSize = settings.fontSize + 1,
        )
        setNewSettings(newSettings)
    }

    fun onLineHeightMinus() {
        val settings = jvmReader.settings ?: return
        if (settings.lineHeight == 0) return

        val newSettings = settings.copy(
            lineHeight = settings.lineHeight - 1,
        )
        setNewSettings(newSettings)
    }

    fun onLineHeightPlus() {
        val settings = jvmReader.settings ?: return
        // Line height stops growing at 20.
        if (settings.lineHeight == 20) return

        val newSettings = settings.copy(
            lineHeight = settings.lineHeight + 1,
        )
        setNewSettings(newSettings)
    }

    fun plusMargin() {
        val settings = jvmReader.settings ?: return
        // Margin stops growing at 10, so margin 10 returns with nothing saved.
        if (settings.margin == 10) return
        val newSettings = settings.copy(
            margin = settings.margin + 1,
        )
        setNewSettings(newSettings)
    }

    fun resetSettings(context: Context?) {
        val oldSettings = jvmReader.settings
        // Only isMarathon survives a reset, and it is false when there were no settings; every
        // other field comes from the JEReaderSettings constructor.
        val isMarathon = oldSettings?.isMarathon ?: false
        val newSettings = JEReaderSettings(
            isMarathon = isMarathon,
            context = context,
        )
        setNewSettings(newSettings)
    }

    fun setAutoScrollLocationIndex(index: Int) {
        // Auto-scroll is stopped before the null check, so it stops even when there are no
        // settings to update.
        jvmReader.stopAutoScroll()
        val settings = jvmReader.settings ?: return
        val newSettings = settings.copy(autoScrollLocationIndex = index)
        setNewSettings(newSettings)
    }

    fun setBgColor(color: Int, defIndx: Int) {
        val settings = jvmReader.settings ?: return
        // Picking a plain background colour clears themeUrl in the stored copy.
        val newSettings = settings.copy(bgColor = color, themeUrl = "")
        jvmReader.bgColor.value = color
        jvmReader.settings = newSettings
        // This mutates the object settingsLiveData already holds instead of assigning a new one,
        // so the colour change reaches the UI through bgColor.
        jvmReader.settingsLiveData.value?.themeUrl = ""
        jvmReader.saveReaderSettings()
    }

    fun setFontTypeIndex(index: Int) {
        val settings = jvmReader.settings ?: return
        val newSettings = settings.copy(fontTypeIndex = index)
        setNewSettings(newSettings)
    }

    fun setIsContinue(isContinue: Boolean) {
        val settings = jvmReader.settings ?: return
        val newSettings = settings.copy(isContinue = isContinue)
        setNewSettings(newSettings)
    }

    fun setIsIndent(isIndent: Boolean) {
        val settings = jvmReader.settings ?: return
        val newSettings = settings.copy(isIndent = isIndent)
        setNewSettings(newSettings)
    }

    fun setIsTouchAnimation(isTouchAnimation: Boolean) {
        val settings = jvmReader.settings ?: return
        val newSettings = settings.copy(isTouchAnimation = isTouchAnimation)
        setNewSettings(newSettings)
    }

    fun setIsTouchMoveReverse(isTouchMoveReverse: Boolean) {
        val settings = jvmReader.settings ?: return
        val newSettings = settings.copy(isTouchMoveReverse = isTouchMoveReverse)
        setNewSettings(newSettings)
    }

    fun setIsVolumnBtn(isVolumnBtn: Boolean) {
        val settings = jvmReader.settings ?: return
        val newSettings = settings.copy(isVolumnBtn = isVolumnBtn)
        setNewSettings(newSettings)
    }

    fun setTextColor(color: Int, defIndx: Int) {
        val settings = jvmReader.settings ?: return
        val newSettings = settings.copy(textColor = color)
        // As with setBgColor, the colour goes out on its own LiveData and the current
        // settingsLiveData object is patched in place.
        jvmReader.textColor.value = color
        jvmReader.settings = newSettings
        jvmReader.settingsLiveData.value?.textColor = color
        jvmReader.saveReaderSettings()
    }

    fun setTheme(url: String) {
        val settings = jvmReader.settings ?: return
        val newSettings = settings.copy(
            themeUrl = url,
        )
        setNewSettings(newSettings)
    }


    fun setTouchMoveTypeIndex(index: Int) {
        val settings = jvmReader.settings ?: return
        val newSettings = settings.copy(touchMoveTypeIndex = index)
        setNewSettings(newSettings)
    }

    fun setUiModeIndex(index: Int) {
        val settings = jvmReader.settings ?: return
        val newSettings = settings.copy(uiModeIndex = index)
        // uiModeState receives the uiMode derived from the new copy, not the raw index.
        jvmReader.uiModeState.value = newSettings.uiMode
        jvmReader.settings = newSettings
        jvmReader.settingsLiveData.value?.uiModeIndex = index
        jvmReader.saveReaderSettings()
    }

    fun getThemeList(): Job {
        // The job runs in viewModelScope, so it ends when this ViewModel is cleared, and the
        // returned Job also lets the caller cancel it earlier.
        return viewModelScope.launch {
            readerSettingsUseCase.getThemeList(UseCaseExecutionInfo()).collect { list ->
                themeList.value = list
            }
        }
    }
}
