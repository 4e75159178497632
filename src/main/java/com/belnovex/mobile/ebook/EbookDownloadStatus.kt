/*
 * Callback contract for receiving download progress as an EventDownload.Result.
 */
package com.belnovex.mobile.ebook

interface EbookDownloadStatus {
    fun sendDownloadPercent(result: EventDownload.Result):Unit
}
