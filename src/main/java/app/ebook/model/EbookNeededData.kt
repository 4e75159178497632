package app.ebook.model

data class EbookNeededData(
    val subject: String,
    val writerName: String,
    val categoryKoName: String,
    val writerLevelIconUrl: String,
    val cntChapter: String,
    val status: String,
    val ebook_price: String,
    val token: String,
    val isOfflineMode: Boolean,
    val cntComment: Int,
    val cid: String,
    val ebook_chapter_img: String,
    val isExistSample: Boolean,
    val chkComment: Boolean,
    val writerLevel: String = "",
){
    /**
     * All strings are empty and numbers 0. chkComment defaults to true, while the other flags
     * default to false.
     */
    constructor() : this("", "", "", "", "","","","", false, 0, "","", false, true)
}
