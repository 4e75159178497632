/*
 * Zero-argument action that shows a start toast, then asks downloadEbookManager to download the
 * book at uri, passing chkRecommend and false.
 */
package com.belnovex.mobile.ebook

import android.content.Context
import android.net.Uri
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast

class DownloadEbookAction(
    private val context: Context,
    private val downloadEbookManager: DownloadEbookManager,
    private val uri: Uri,
    private val chkRecommend: Boolean
) : () -> Unit {

    override fun invoke() {
        BelnovexToast.showToast(
            context,
            "작품을 다운로드 합니다."
        )

        downloadEbookManager.downloadEBook(uri, chkRecommend, false)
    }
}
