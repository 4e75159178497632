/*
 * Reports one ebook download's state: book code, cid, status text and a float progress value.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

@Keep
data class MOutRegisterEbookDownloadStatus(
    var bookCode: Long,
    var cid: String,
    var status: String,
    var progress: Float,
) : MOutBase()
