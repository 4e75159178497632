/*
 * Applies one-field changes to the shared reader's settings and resets them. Each setter copies
 * the reader's current settings with one field changed and passes the copy to setNewSettings. That
 * method publishes the copy to settingsLiveData, stores it on the reader and saves it. Setters do
 * nothing while the reader's settings are null. setIsAutoScrollVisible takes its own path: it
 * drives autoScrollVisibilityLiveData and edits the object already held by settingsLiveData in
 * place, so observers of settingsLiveData get no new value. resetSettings does not read the
 * current settings at all.
 */
package com.belnovex.mobile.ddd.presentation.viewmodel.webtoon

import androidx.lifecycle.ViewModel

import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonViewer

class JVMWebtoonReaderSettings(
    private val jvmWebtoonReader: JVMWebtoonReader
) : ViewModel() {



    /**
     * Observers receive the new object first. saveReaderSettings runs only after the reader's
     * settings field points at it. settingsLiveData is set with setValue, so callers must be on
     * the main thread.
     */
    private fun setNewSettings(settings: JEWebtoonReaderSettings) {
        jvmWebtoonReader.run {
            settingsLiveData.value = settings
            this.settings = settings
            saveReaderSettings()
        }
    }


    /**
     * Builds fresh settings, passing only the first constructor argument: 0 when the current
     * viewer's rowType is Scroll, otherwise 1. The value is also 1 when no viewer has been loaded
     * yet. Unlike the setters, this runs even when the reader's settings are null.
     */
    fun resetSettings() {
        val currentViewer = jvmWebtoonReader.jeWebtoonViewerLiveData.value
        val newSettings = JEWebtoonReaderSettings(
            if (currentViewer?.rowType == JEWebtoonViewer.RowType.Scroll) {
                0
            } else {
                1
            }
        )
        setNewSettings(newSettings)
    }

    /**
     * Updates three places: the visibility LiveData, the object held by settingsLiveData and the
     * reader's settings, which are then saved.
     */
    fun setIsAutoScrollVisible(visible: Boolean) {
        val readerSettings = jvmWebtoonReader.settings
        readerSettings?.run {
            val newSettings = this.copy(isAutoScrollVisible = visible)
            jvmWebtoonReader.autoScrollVisibilityLiveData.value = visible
            // Mutates the held object without calling setValue, so settingsLiveData observers are
            // not notified. If that LiveData is empty, the call is skipped.
            jvmWebtoonReader.settingsLiveData.value?.isAutoScrollVisible = visible

            jvmWebtoonReader.run {
                settings = newSettings
                saveReaderSettings()
            }
        }
    }

    fun setIsLandscapeTwoPage(isLandscapeTwoPage: Boolean) {
        val readerSettings = jvmWebtoonReader.settings
        readerSettings?.run {
            val newSettings = this.copy(
                isLandscapeTwoPage = isLandscapeTwoPage
            )
            setNewSettings(newSettings)
        }
    }

    fun setIsRotateFixed(isRotateFixed: Boolean) {
        val readerSettings = jvmWebtoonReader.settings
        readerSettings?.run {
            val newSettings = this.copy(
                isRotateFixed = isRotateFixed
            )
            setNewSettings(newSettings)
        }
    }

    fun setIsTouchAnimation(isTouchAnimation: Boolean) {
        val readerSettings = jvmWebtoonReader.settings
        readerSettings?.run {
            val newSettings = this.copy(
                isTouchAnimation = isTouchAnimation
            )
            setNewSettings(newSettings)
        }
    }

    fun setIsTwoPageWithFirstPage(isTwoPageWithFirstPage: Boolean) {
        val readerSettings = jvmWebtoonReader.settings
        readerSettings?.run {
            val newSettings = this.copy(
                isTwoPageWithFirstPage = isTwoPageWithFirstPage
            )
            setNewSettings(newSettings)
        }
    }


    /**
     * The argument is stored as the themeUrl field as given.
     */
    fun setTheme(url: String) {
        val readerSettings = jvmWebtoonReader.settings
        readerSettings?.run {
            val newSettings = this.copy(themeUrl = url)
            setNewSettings(newSettings)
        }
    }

    /**
     * The index is stored without range checking.
     */
    fun setTouchMoveTypeIndex(index: Int) {
        val readerSettings = jvmWebtoonReader.settings
        readerSettings?.run {
            val newSettings = this.copy(touchMoveTypeIndex = index)
            setNewSettings(newSettings)
        }
    }
}
