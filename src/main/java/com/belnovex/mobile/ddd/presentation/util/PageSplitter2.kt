/*
 * Splits a chapter into pages of text that fit the reader's page size, measuring each character
 * with a TextPaint set from the reader settings. Characters go into the current line, full lines
 * go into the current page, and full pages go into the pages list, while currentPageHeight tracks
 * the pixels used so far. divideContentIntoPages lays out the chapter body or its TTS text.
 * pagesWithBookSetting then lays out each extra setting entry after it, marks the first page of
 * each entry, and adds those pages to bookSettingPages. Every step shares these mutable fields, so
 * calls on one instance must not overlap.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.app.Activity
import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.TextPaint
import app.auth2.UserManager
import app.prefs.PrefsHelper
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.domain.entity.JEBookSetting
import com.belnovex.mobile.ddd.domain.entity.JEChapter
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PageSplitter2(
    val activity: Activity,
    private val jeBook: JEBook,
    private val jeChapter: JEChapter,
    private val settings: JEReaderSettings,
    private var pageWidth: Int,
    private var pageHeight: Int
) {
    /**
     * When set, the first page produced for this entry is prefixed with BOOK_SETTING_SEPERATOR_KEY
     * plus its image URL.
     */
    private var bookSetting : JEBookSetting? = null
    /**
     * Counts wrapped lines in the current paragraph and is reset per paragraph, so
     * appendCharToLine can tell a wrapped line from the paragraph's first line.
     */
    private var currentLineCount = 0

    /**
     * Pixels already used on the page being filled, compared against pageHeight before each line
     * is added.
     */
    private var currentPageHeight: Float = 0f
    private var content: String = ""
    private var ttsContent:String = ""
    private var pages: MutableList<CharSequence> = mutableListOf()
    private var currentLine: SpannableStringBuilder = SpannableStringBuilder()
    private var currentPage: SpannableStringBuilder = SpannableStringBuilder()

    private var bookSettingPages: MutableList<CharSequence> = mutableListOf()

    /**
     * Joined directly to the image URL with no separator, so readers of a page find the URL after
     * this prefix.
     */
    private val BOOK_SETTING_SEPERATOR_KEY = "BOOK_SETTING"

    private val textPaint = TextPaint()
    private var textLineHeight: Float = 0f
    private var topToolbarHeight:Int = 0

    init {
        textPaint.typeface = settings.fontTypeface
        textPaint.textSize = AppUtils.dpToPxFloat(activity, settings.fontSizeForView)
        // Scales the font's recommended line spacing by a percentage; for example, spacing 30 px
        // at 150 gives 45 px per line.
        textLineHeight = textPaint.getFontMetrics(null) * (settings.lineHeightForView.toFloat() / 100)
        // Rounded to a whole pixel so the height added per line does not accumulate fractions.
        textLineHeight = Math.rint(textLineHeight.toDouble()).toFloat()
        // Removes the horizontal margin on both sides, so text is measured against the usable
        // width only.
        this.pageWidth -= activity.dpToPx(settings.marginForView.toFloat()) * 2
        // Paged mode keeps 40 dp of the height free, while scroll mode uses the full height.
        this.pageHeight =
            if (settings.viewType == JEReaderSettings.ViewType.Scroll) pageHeight else pageHeight - activity.dpToPx(
                40f
            )

        topToolbarHeight = if(settings.viewType == JEReaderSettings.ViewType.Scroll) activity.dpToPx(44f) else activity.dpToPx(24f)
        // The displayed text starts with the subtitle and a blank line when one exists, and the
        // episode block is appended after a heading.
        content = if (jeChapter._subTitle.isNotEmpty()) "${jeChapter._subTitle}\n\n${jeChapter._content}" else jeChapter._content
        if (jeChapter._episode.isNullOrEmpty().not()) {
            content += "\n\n[ 작품 후기 ]\n${jeChapter._episode}"
        }
        /**
         * subtitle 정보를 붙이고 끝의 저작권 안내 문구를 뺀 tts 용 본문
         */
        ttsContent = if (jeChapter._subTitle.isNotEmpty()) "${jeChapter._subTitle}\n\n${jeChapter._content}" else jeChapter._content
        // The TTS text leaves out the episode block and drops this fixed trailing notice when it
        // is present.
        ttsContent = ttsContent.removeSuffix("=============================\n※ 조아라에 게시된 모든 작품은 저작권법에 의거 보호받고 있습니다 ※")
    }

    /**
     * Only a TTS call resets the layout state; a plain call continues from whatever state the
     * fields already hold.
     */
    fun divideContentIntoPages(isTTS: Boolean = false): List<CharSequence> {
        if (isTTS) {
            bookSetting = null
            pages = mutableListOf()
            currentLine = SpannableStringBuilder()
            currentPage = SpannableStringBuilder()
            currentLineCount = 0
            currentPageHeight = 0f
        }

        if (pages.isEmpty()) {
            // Only the very first page reserves space for the top toolbar, because later pages
            // restart at 0.
            currentPageHeight = topToolbarHeight.toFloat()
        }
        val paragraphs: List<String> = if (isTTS) {
            ttsContent.replace("\r\n", "\n").split("\n")
        } else {
            content.replace("\r\n", "\n").split("\n")
        }
        // Every paragraph except the last is followed by a blank line, so "a\n\nb" gives a,
        // newline, newline, b. Split always returns at least one element, so last() below cannot
        // fail.
        for (i in 0 until paragraphs.size - 1) {
            if (paragraphs[i].isNotEmpty()) {
                appendParagraph(paragraphs[i])
            }
            appendEmptyParagraph()
        }
        appendParagraph(paragraphs.last())
        addLastPage()
        return pages.toMutableList()
    }

    /**
     * Flushes the pending line and page at the end of a text block, then adds any trailing blank
     * page.
     */
    private fun addLastPage() {
        var thisPage = SpannableStringBuilder(currentPage)
        bookSetting?.let {
            if (pages.isEmpty()) {
                thisPage.insert(0, BOOK_SETTING_SEPERATOR_KEY + it.image)
            }
        }

        // If the pending line would overflow, the current page is stored and the line starts a
        // fresh page.
        if (currentPageHeight + textLineHeight > pageHeight) {
            pages.add(thisPage)
            thisPage = SpannableStringBuilder()
            currentPageHeight = 0f
        }

        thisPage.append(currentLine.toString())
        currentPageHeight += textLineHeight
        // Pages that contain only whitespace are not kept.
        if (thisPage.trim().isNotEmpty()) {
            pages.add(thisPage)
        }
        // 유료 회차로 넘어가는 경우 마지막에 빈 페이지를 덧붙인다
        if (pages.lastOrNull() != null &&
            settings.viewType != JEReaderSettings.ViewType.Scroll &&
            jeBook.purchasableChapterCount() > 0 &&
            jeChapter.nextCid != "FALSE" &&
            jeBook.writerId != PrefsHelper.getString(activity, "str_user_member_id") &&
            jeBook.isPremium &&
            ((jeBook.isNobless && UserManager.isNoblessActive(activity).not()) || !(jeBook.isNobless)) &&
            (jeBook.premiumNoPayDate?.isEmpty() == true || jeBook.premiumNoPayDate == "FALSE") && (jeBook.finishNoPayDate?.isEmpty() == true || jeBook.finishNoPayDate == "FALSE")
        ) {

            // In paged mode, a blank page is added when the last page is blank or when less than
            // 198 dp (128 + 70) of space is left on it.
            val currentPageString = thisPage.trim()
            if (currentPageString.isEmpty()) {
                pages.add("")
            } else if (currentPageHeight + activity.dpToPx(128f + 70f) > pageHeight) {
                pages.add("")
            }
        }

        // For a setting entry, its pages move into bookSettingPages and the state is cleared, so
        // the next entry starts on a new page.
        bookSetting?.let {
            bookSettingPages.addAll(pages)
            currentPageHeight = 0f
            currentPage = SpannableStringBuilder()
            currentLine = SpannableStringBuilder()
            pages = mutableListOf()
        }
    }

    private fun appendParagraph(paragraph: String) {
        this.currentLineCount = 0

        var indent = ""
        // When indentation is on, the paragraph is prefixed with one space.
        if (settings.isIndent) {
            indent += " "
            indent += paragraph
        } else {
            indent = paragraph
        }
        val text = indent.subSequence(0, indent.length)
        if (text.isNotEmpty()) {
            // Characters are fed one UTF-16 unit at a time, so any line break is decided per unit.
            for (i in 0 until text.length - 1) {
                appendChar(text[i].toString())
            }
            appendChar(text.last().toString())
        }
    }

    private fun appendChar(char: String) {
        // breakText returns how many characters fit in pageWidth. For example, if 20 fit and line
        // plus char is 21 long, the line is flushed first and the char starts the next line.
        val measured = textPaint.breakText(currentLine.toString() + char, true, pageWidth.toFloat(), null)
        if (measured < (currentLine.toString() + char).length) {
            currentLineCount++
            checkIfFitsThePage()
            appendLineToPage()
        }
        appendCharToLine(char)
    }

    private fun appendCharToLine(char: String) {
        val lineIsEmpty = currentLine.length == 0
        // Drops a space at the start of a wrapped line, while a leading space on a paragraph's
        // first line, such as the indent, is kept.
        if (char == " " && this.currentLineCount > 0 && lineIsEmpty) {
            return
        }
        currentLine.append(char)
    }

    private fun appendLineToPage() {
        currentPage.append(currentLine)
        currentPageHeight += textLineHeight
        currentLine = SpannableStringBuilder()
    }

    /**
     * An empty paragraph uses a full line of height.
     */
    private fun appendEmptyParagraph() {
        currentLine.append("\n")
        checkIfFitsThePage()
        appendLineToPage()
    }

    /**
     * Runs before each line is added, so a page is closed as soon as one more line would exceed
     * pageHeight.
     */
    private fun checkIfFitsThePage() {
        if (currentPageHeight + textLineHeight > pageHeight) {
            // This is not a copy; the stored builder stays intact because currentPage is replaced
            // right after.
            val newPage = currentPage
            bookSetting?.let {
                if (pages.isEmpty()) {
                    if (currentLine.length == 0) {
                        pages.add(BOOK_SETTING_SEPERATOR_KEY + it.image)
                    } else {
                        pages.add(BOOK_SETTING_SEPERATOR_KEY + it.image + newPage)
                    }
                } else {
                    pages.add(newPage)
                }
            } ?: run {
                pages.add(newPage)
            }
            currentPage = SpannableStringBuilder()
            currentPageHeight = 0f
        }
    }


    /**
     * Returns the given pages followed by the pages laid out for each non-null setting entry, in
     * order.
     */
    suspend fun pagesWithBookSetting(list: List<CharSequence>): List<CharSequence> {
        currentPageHeight = 0f
        currentPage = SpannableStringBuilder()
        currentLine = SpannableStringBuilder()
        pages = mutableListOf()
        bookSettingPages = list.toMutableList()
        jeChapter.bookSetting.forEach {
            it?.let {
                this.bookSetting = it
                val bitmap = if (it.image.isNotEmpty()) downloadImage(it.image) else null
                bitmap?.let { image ->
                    val ratio = image.width.toDouble() / image.height
                    val width = this.pageWidth
                    // Reserves the image height scaled to the page width, plus 20 dp; for example,
                    // an 800×400 image on a 1000 px page takes 500 px.
                    currentPageHeight = (width / ratio).toFloat() + activity.dpToPx(20f)
                } ?: run {
                    currentPageHeight = 0f
                }
                if (settings.viewType == JEReaderSettings.ViewType.Scroll && it.title.isNotEmpty()) {
                    currentPageHeight += activity.dpToPx(20f)
                }
                // If the image space alone already overflows, a page holding only the marker and
                // URL is emitted first.
                checkIfFitsThePage()
                // A title is placed on its own line above the entry text.
                val content = if (it.title.isNotEmpty()) it.title + "\n" + it.content else it.content

                val texts: List<String> = content.replace("\r\n", "\n").split("\n")

                for (i in 0 until texts.size - 1) {
                    if (texts[i].isNotEmpty()) {
                        appendParagraph(texts[i])
                    }
                    appendEmptyParagraph()
                }
                appendParagraph(texts.last())
                addLastPage()
            }
        }

        return bookSettingPages

    }

    /**
     * Blocks on Glide's future on the IO dispatcher and then clears the target. It returns null
     * for an empty URL or on any exception.
     */
    private suspend fun downloadImage(url: String): Bitmap? {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                if (url.isNotEmpty()) {
                    val target = Glide.with(activity).asBitmap().load(url).submit()
                    val bitmap = target.get()
                    Glide.with(activity).clear(target)
                    return@withContext bitmap
                }
                null
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext null
            }
        }
    }
}
