/*
 * Wraps a call outcome as either data or an exception.
 */
package com.belnovex.mobile.ddd.infrastructure.network.model

sealed class JEResult<out T> {
    data class Success<out T>(val data: T) : JEResult<T>()
    /**
     * Nothing lets Error stand for any JEResult<T>. The exception may be null.
     */
    data class Error(val exception: Exception?) : JEResult<Nothing>()
}
