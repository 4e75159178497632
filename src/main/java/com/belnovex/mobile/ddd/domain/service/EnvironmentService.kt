/*
 * Stores and reads a locally saved environment, and fetches an environment through a suspending
 * call.
 */
package com.belnovex.mobile.ddd.domain.service

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEEnvironment
import com.belnovex.mobile.ddd.domain.repository.EnvironmentRepository

/**
 * Holds only the repository reference.
 */
class EnvironmentService(private val environmentRepository: EnvironmentRepository) {
    /**
     * Not suspending, so it runs on the caller's thread.
     */
    fun saveEnvironment(env: JEEnvironment) = environmentRepository.saveEnvironment(env)

    /**
     * Returns whatever was saved earlier, or the repository's result when nothing was saved.
     */
    fun fetchSavedEnvironment() = environmentRepository.fetchSavedEnvironment()

    /**
     * The only suspending method here, and the only one taking executionInfo and fields.
     */
    suspend fun fetchEnvironment(executionInfo: UseCaseExecutionInfo, fields: Map<String, String>) =
        environmentRepository.fetchEnvironment(executionInfo, fields)
}
