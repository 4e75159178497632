package app.ebook.model

import java.util.Date

/**
 * Highlight as the reader screens use it; AnnotationStore converts it to and from the stored
 * HighlightEntity row.
 */
class HighlightModel {
    var highlightId: Int = 0
    var bookId: String = ""
    var content: String = ""
    var date: Date? = null
    var dateTs: Long = 0
    var type: String = ""
    var pageNumber: Int = 0
    var chapterNo: Int = 0
    var chapterPage: Int = 0
    var totalPage: Int = 0
    var pageId: String = ""
    var rangy: String = ""
    var note: String? = null
    var uuid: String = ""
}
