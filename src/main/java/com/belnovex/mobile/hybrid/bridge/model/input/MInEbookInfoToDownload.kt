/*
 * Wraps one reassignable ItemBookDetailInfo, downloadInfo, in a MInBase subclass for passing
 * along.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo

@Keep
data class MInEbookInfoToDownload(var downloadInfo: ItemBookDetailInfo) : MInBase()
