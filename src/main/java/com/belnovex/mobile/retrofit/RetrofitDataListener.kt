/*
 * Receives the result of a request: onSuccess must be implemented, while onFailed does nothing
 * unless it is overridden.
 */
package com.belnovex.mobile.retrofit

interface RetrofitDataListener<T> {
    fun onSuccess(t: T)
    fun onFailed(errorCode: Int, message: String) {}
}
