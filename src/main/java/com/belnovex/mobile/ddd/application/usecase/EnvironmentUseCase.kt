/*
 * Gives callers environment lists as a flow and lets them read or store a saved environment. A
 * failed fetch is only logged, and the saved-environment calls go straight to the service.
 */
package com.belnovex.mobile.ddd.application.usecase

import android.app.Activity
import android.util.Log
import com.belnovex.mobile.ddd.domain.entity.JEEnvironment
import com.belnovex.mobile.ddd.domain.service.EnvironmentService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class EnvironmentUseCase(
    private val activity: Activity,
    private val environmentService: EnvironmentService,
    private val belnovexNetwork: BelnovexNetwork
) {

    /**
     * Inside the flow builder, the parameters are built and the service is called only when the
     * returned flow is collected, and again on every collection.
     */
    suspend fun fetchEnvironment(info: UseCaseExecutionInfo): Flow<List<JEEnvironment>> = flow {
        val param = belnovexNetwork.baseParameters(activity)

        environmentService.fetchEnvironment(info, param).collect {
            when (it) {
                is JEResult.Success -> {
                    emit(it.data)
                }

                is JEResult.Error -> {
                    // Nothing is emitted on error, so the collector gets no value for that result.
                    Log.e("fail", "api_url: info.joa / message: ${it.exception?.localizedMessage}")
                }

            }
        }
    }

    fun fetchSavedEnvironment(): JEEnvironment {
        return environmentService.fetchSavedEnvironment()
    }

    fun saveEnvironment(env: JEEnvironment) {
        environmentService.saveEnvironment(env)
    }

}
