/*
 * Data holder pairing a chapter's cid and sort number with its ebook download URL, id and local
 * file path.
 */
package com.belnovex.mobile.ebook

import androidx.annotation.Keep

@Keep
data class EbookItemBookChapterInfo(
    var cid : String = "",
    var ebook_download_url : String = "",
    var ebook_download_id : String = "",
    var ebook_download_file_path : String = "",
    var sortno : String = ""
)
