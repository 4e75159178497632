/*
 * Matches errors whose errorCode is in the given list; the response text is unused, so an empty
 * list never matches.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError

class ErrorSkipSkipCondition(private val errorCodes: List<Int>) : (JEAPIError, String) -> Boolean {
    override fun invoke(error: JEAPIError, response: String): Boolean {
        return errorCodes.contains(error.errorCode)
    }
}
