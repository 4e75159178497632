/*
 * Bridge output that wraps ItemBookDetailInfo entries, serialized as a JSON array under
 * downloadInfo.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo

@Keep
data class MOutEbookDownloadInfo(var downloadInfo: List<ItemBookDetailInfo>) : MOutBase()
