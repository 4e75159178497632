/*
 * Saves and reads webtoon reader settings directly through the repository, without suspending.
 */
package com.belnovex.mobile.ddd.domain.service

import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings
import com.belnovex.mobile.ddd.domain.repository.WebtoonReaderSettingsRepository

/**
 * Holds only the repository reference.
 */
class WebtoonReaderSettingsService(private val readerSettingsRepository: WebtoonReaderSettingsRepository) {
    /**
     * Runs on the caller's thread.
     */
    fun saveReaderSettings(settings: JEWebtoonReaderSettings) = readerSettingsRepository.saveReaderSettings(settings)

    /**
     * Returns whatever the repository currently holds.
     */
    fun getReaderSettings() = readerSettingsRepository.getReaderSettings()
}
