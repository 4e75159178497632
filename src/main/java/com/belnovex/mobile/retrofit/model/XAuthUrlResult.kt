/*
 * Response carrying an authorization URL.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class XAuthUrlResult( val data : XAuthUrlData?):BaseResponse() {
    /**
     * Returns null when either data or its URL is missing.
     */
    fun getUrl() : String? {
        return data?.authorization_url
    }
    @Keep
    class XAuthUrlData (val authorization_url :String?= null){
        fun getUrl() = authorization_url
    }

}
