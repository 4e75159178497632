/*
 * Gives the presentation layer the reader settings and the theme list. getThemeList adds one entry
 * to the network base parameters and collects the service's result flow. Each success is emitted
 * as a theme list, and each failure is logged and shows an error dialog on the activity. Reading
 * and saving settings go straight to the service.
 */
package com.belnovex.mobile.ddd.application.usecase

import android.app.Activity
import android.util.Log
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.entity.JEReaderTheme
import com.belnovex.mobile.ddd.domain.service.ReaderSettingsService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ReaderSettingsUseCase(
    private val activity: Activity,
    private val readerSettingsService: ReaderSettingsService,
    private val belnovexNetwork: BelnovexNetwork
) {

    fun getReaderSettings(): JEReaderSettings {
        return readerSettingsService.getReaderSettings()
    }

    /**
     * The parameters and the service call run only when the flow is collected, once per
     * collection.
     */
    suspend fun getThemeList(info: UseCaseExecutionInfo): Flow<List<JEReaderTheme>> = flow {

        val param = belnovexNetwork.baseParameters(activity).also {
            it["ul"] = "ko"
        }

        readerSettingsService.getThemeList(info, param).collect {
            when (it) {
                is JEResult.Success -> {
                    emit(it.data)
                }

                is JEResult.Error -> {
                    Log.e("fail", "api_url: skin.joa / message: ${it.exception?.localizedMessage}")
                    // The dialog replaces any emission, so collectors get no value for that
                    // result.
                    BelnovexAlertDialog.apiErrorDialog(activity)
                }
            }
        }
    }

    fun saveReaderSettings(settings: JEReaderSettings) {
        readerSettingsService.saveReaderSettings(settings)
    }
}
