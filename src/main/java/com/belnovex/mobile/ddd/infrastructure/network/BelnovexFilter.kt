/*
 * Decodes a response as an error object and runs it through an ordered list of strategies, each
 * able to pass it on, handle and drop it, or handle it and keep checking, so list order decides
 * which strategy wins.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import com.google.gson.Gson
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BelnovexFilter(var errorStrategies: MutableList<ErrorActionStrategy> = mutableListOf()) {
    fun append(strategies: List<ErrorActionStrategy>): BelnovexFilter = apply {
        errorStrategies.addAll(strategies)
    }

    fun prepend(strategies: List<ErrorActionStrategy>): BelnovexFilter = apply {
        // Inserted at index 0, so these run before every existing strategy, in their given order.
        errorStrategies.addAll(0, strategies)
    }

    // A skipped strategy lets the response through at once; a matched error condition swallows it.
    fun filter(response: String): Flow<String> = flow {
        val error = Gson().fromJson(response, JEAPIError::class.java)
        for (strategy in errorStrategies) {
            // A strategy without its own condition uses its default one.
            val errorCondition = strategy.errorCondition ?: strategy.defaultErrorCondition
            if (strategy.skipCondition?.invoke(error, response) == true) {
                emit(response)
                return@flow
            }
            if (errorCondition(error, response)) {
                strategy.action?.invoke(response)
                return@flow
            }
            // An optional match runs the action but keeps looping, so later strategies still see
            // the response.
            if (strategy.optCondition?.invoke(error, response) == true) strategy.action?.invoke(response)
        }
        // Reached only when no strategy skips or matches, emitting the response unchanged.
        emit(response)
    }
}
