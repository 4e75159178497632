/*
 * Steps the auto-scroll speed of the shared JVMWebtoonReader up or down within 1 to 30, wrapping
 * from one end to the other, and persists each change. A change first copies the reader's current
 * settings with the new speed. It then updates the reader's own autoScrollSpeed and pushes START
 * to autoScrollStateLiveData. Finally it stores the copy as the reader's settings and calls
 * saveReaderSettings. Both methods do nothing while the reader's settings are null.
 */
package com.belnovex.mobile.ddd.presentation.viewmodel.webtoon

import androidx.lifecycle.ViewModel

import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings

class JVMWebtoonReaderBottomMenu(
    private val jvmWebtoonReader: JVMWebtoonReader
) : ViewModel() {


    /**
     * Lowers the speed by one, wrapping the lowest speed to the highest: 5 becomes 4, and 1
     * becomes 30. A speed of 0 or below matches neither branch and is left unchanged. Any speed
     * above 1, including one above 30, is just decremented.
     */
    fun minusAutoScrollSpeed() {
        val readerSettings = jvmWebtoonReader.settings
        readerSettings?.run {
            if (jvmWebtoonReader.autoScrollSpeed > 1) {
                // Every speed change also forces autoScrollStateIndex to 2 in the saved settings.
                val newSettings = this.copy(
                    autoScrollStateIndex = 2,
                    autoScrollSpeed = jvmWebtoonReader.autoScrollSpeed - 1,
                )
                // The copy above was built from the old speed minus one, so it matches the field
                // after this decrement. The LiveData assignment uses setValue, so the method must
                // run on the main thread.
                jvmWebtoonReader.run {
                    autoScrollSpeed -= 1
                    autoScrollStateLiveData.value = AutoScrollState.START
                    settings = newSettings
                    saveReaderSettings()
                }
            } else if (jvmWebtoonReader.autoScrollSpeed == 1) {
                val newSettings = this.copy(
                    autoScrollStateIndex = 2,
                    autoScrollSpeed = 30
                )
                jvmWebtoonReader.run {
                    autoScrollSpeed = 30
                    autoScrollStateLiveData.value = AutoScrollState.START
                    settings = newSettings
                    saveReaderSettings()
                }
            }
        }
    }

    /**
     * Raises the speed by one, wrapping the highest speed to the lowest: 29 becomes 30, and 30
     * becomes 1. A speed above 30 matches neither branch and stays unchanged. Any speed below 30,
     * even 0 or a negative one, is just incremented.
     */
    fun plusAutoScrollSpeed() {
        val readerSettings = jvmWebtoonReader.settings
        readerSettings?.run {
            if (jvmWebtoonReader.autoScrollSpeed < 30) {
                val newSettings = this.copy(
                    autoScrollStateIndex = 2,
                    autoScrollSpeed = jvmWebtoonReader.autoScrollSpeed + 1
                )
                jvmWebtoonReader.run {
                    autoScrollSpeed += 1
                    autoScrollStateLiveData.value = AutoScrollState.START
                    settings = newSettings
                    saveReaderSettings()
                }
            } else if (jvmWebtoonReader.autoScrollSpeed == 30) {
                val newSettings = this.copy(
                    autoScrollStateIndex = 2,
                    autoScrollSpeed = 1
                )
                jvmWebtoonReader.run {
                    autoScrollSpeed = 1
                    autoScrollStateLiveData.value = AutoScrollState.START
                    settings = newSettings
                    saveReaderSettings()
                }
            }
        }
    }
}
