/*
 * Data holder for a chapter's ebook flag, cid and download URL.
 */
package com.belnovex.mobile.ebook

import androidx.annotation.Keep

@Keep
data class EbookChapterJoa(
    var is_ebook : Boolean = false,
    var cid : String = "",
    var ebook_download_url : String = ""
)
