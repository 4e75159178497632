/*
 * Response that carries the book as a plain String and extends BaseResponse.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class BookDetailResult2(
    var book: String
) : BaseResponse() {
    /**
     * The no-arg constructor sets book to an empty string.
     */
    constructor() : this("")
}
