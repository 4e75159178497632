/*
 * Passes reader settings reads and writes straight to the settings service. The held activity is
 * not used by either method, so any caching or persistence rules belong to the service.
 */
package com.belnovex.mobile.ddd.application.usecase

import android.app.Activity
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings
import com.belnovex.mobile.ddd.domain.service.WebtoonReaderSettingsService

class WebtoonReaderSettingsUseCase(
    private val activity: Activity,
    private val webtoonReaderSettingsService: WebtoonReaderSettingsService
) {

    fun getReaderSettings(): JEWebtoonReaderSettings {
        return webtoonReaderSettingsService.getReaderSettings()
    }

    fun saveReaderSettings(settings: JEWebtoonReaderSettings) {
        webtoonReaderSettingsService.saveReaderSettings(settings)
    }

}
