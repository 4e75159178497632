package app.ebook.model

/**
 * Name, href and page of a chapter.
 */
data class ChapterInfo(val chapterName: String = "", val chapterHref: String = "", val chapterPage: Int = 0)
