/*
 * Response model that holds one chapter and hands it back unchanged through asItemBookChapterInfo.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class ItemBookContentsRetrofit(var chapter: ItemBookChapterInfo) : BaseResponse() {
    fun asItemBookChapterInfo() = chapter
}
