package app.ebook.model

data class EbookNeededData(
    val subject: String,
    val writer_name: String,
    val categoryKoName: String,
    val writer_level_icon_url: String,
    val cnt_chapter: String,
    val status: String,
    val ebook_price: String,
    val token: String,
    val isOfflineMode: Boolean,
    val cnt_comment: Int,
    val cid: String,
    val ebook_chapter_img: String,
    val isExistSample: Boolean,
    val chk_comment: Boolean,
){
    /**
     * All strings are empty and numbers 0. chk_comment defaults to true, while the other flags
     * default to false.
     */
    constructor() : this("", "", "", "", "","","","", false, 0, "","", false, true)
}
