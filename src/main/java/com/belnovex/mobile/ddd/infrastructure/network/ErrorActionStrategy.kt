package com.belnovex.mobile.ddd.infrastructure.network

import android.content.Context
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError

/**
 * errorCondition, action and activity are vars, so they can be set after construction.
 */
data class ErrorActionStrategy(
    val errorInfoList: List<ErrorInfo>? = null,

    var errorCondition: ((error: JEAPIError, endpoint: String) -> Boolean)? = null,
    val optCondition: ((error: JEAPIError, endpoint: String) -> Boolean)? = null,
    val skipCondition: ((error: JEAPIError, endpoint: String) -> Boolean)? = null,

    var action: (suspend (message: String) -> Unit)? = null,

    var activity: Context? = null,
) {
    // An error matches when its status is not 1 and its code is in errorInfoList
    val defaultErrorCondition: (JEAPIError, String) -> Boolean = { error, _ ->
        error.status != 1 && error.errorCode.isError()
    }

    /**
     * False when the code or errorInfoList is null. With codes [401, 500], 500 matches and 404
     * does not.
     */
    private fun Int?.isError(): Boolean {
        if (this == null || errorInfoList == null) return false
        val errorCodes = errorInfoList.map { it.errorCode }

        return errorCodes.contains(this)
    }
}
