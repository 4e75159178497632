/*
 * Reads and saves reader settings directly, and loads theme lists through a suspending call.
 */
package com.belnovex.mobile.ddd.domain.service

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.repository.ReaderSettingsRepository

/**
 * Holds only the repository reference.
 */
class ReaderSettingsService(private val readerSettingsRepository: ReaderSettingsRepository) {
    /**
     * Suspending, unlike the two settings methods.
     */
    suspend fun getThemeList(executionInfo: UseCaseExecutionInfo, fields: Map<String, String>) =
        readerSettingsRepository.getThemeList(executionInfo, fields)

    /**
     * A plain call that runs on the caller's thread.
     */
    fun getReaderSettings() = readerSettingsRepository.getReaderSettings()

    /**
     * Not suspending.
     */
    fun saveReaderSettings(settings: JEReaderSettings) = readerSettingsRepository.saveReaderSettings(settings)
}
