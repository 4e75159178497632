/*
 * Splits chapter text into page strings that fit a pixel area, by laying out candidate text with
 * StaticLayout and comparing the line count times the line height with the page height.
 * divideContentIntoPages puts a zero-width space after every character, splits the text at
 * newlines, and adds one paragraph at a time to the current page. When a paragraph overflows,
 * divideLine and then divideWord move words, then single characters, onto the page until it is
 * full, and hand back what is left for the next page. pagesWithBookSetting runs the same loop for
 * each book-setting entry that has an image. Each page it adds starts with a marker key and the
 * image URL.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.annotation.RequiresApi
import app.auth2.UserManager
import app.prefs.PrefsHelper
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.domain.entity.JEChapter
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * pageWidth and pageHeight are the raw view size in pixels, and each public method subtracts
 * margins itself. With a null context both public methods return an empty list.
 */
class PageSplitter(private val context: Context?, private val jeBook: JEBook, private var pageWidth: Int, private val pageHeight: Int) {
    /**
     * Map keys for the results of divideLine and divideWord: PAGE holds the filled page, LINE
     * holds divideLine's leftover and WORD holds divideWord's leftover.
     */
    private val MAP_KEY_PAGE : String = "PAGE"
    private val MAP_KEY_LINE : String = "LINE"
    private val MAP_KEY_WORD : String = "WORD"
    /**
     * Prefix put before the image URL on every page that pagesWithBookSetting builds.
     */
    private val BOOK_SETTING_SEPERATOR_KEY : String = "BOOK_SETTING"

    @RequiresApi(Build.VERSION_CODES.M)
    private fun divideLine(newPage: StringBuilder, newLine: String, paint: TextPaint, settings: JEReaderSettings, pageWidth: Int, pageHeight: Int): Map<String, StringBuilder> {
        // In scroll view an empty line becomes a "\n" leftover, so the caller starts the next page
        // with a blank line.
        if (settings.viewType == JEReaderSettings.ViewType.Scroll && newLine.isEmpty()) {
            return mapOf(MAP_KEY_PAGE to newPage, MAP_KEY_LINE to StringBuilder("\n"))
        }

        // The candidate page gets the same paragraph separator the caller uses, so the measured
        // text matches the emitted text.
        val tempPage: StringBuilder = StringBuilder(newPage)
        if (settings.isIndent) {
            tempPage.append("\n ")
        } else {
            tempPage.append("\n")
        }
        var resultPage: StringBuilder = StringBuilder(newPage)
        var resultLine: StringBuilder = StringBuilder()
        val words = ArrayList(newLine.split(" \u200B"))
        // If the page with its separator cannot take even the first character of the last word,
        // the page is returned unchanged and the whole line is carried over.
        if (words.isNotEmpty() && words.last().isNotEmpty()  && !isFitsThePage(
                StringBuilder(tempPage).appendCodePoint(words.last()[0].code), paint, settings, pageWidth, pageHeight)) {
            return mapOf(MAP_KEY_PAGE to newPage, MAP_KEY_LINE to StringBuilder(newLine))
        }
        words.forEachIndexed { index, word ->
            tempPage.append(word)
            if (resultLine.isEmpty()) {
                if (isFitsThePage(tempPage, paint, settings, pageWidth, pageHeight)) {
                    resultPage = StringBuilder(tempPage)
                } else {
                    // For the first word, the page without that word is passed. For later words,
                    // the last page that fitted is passed, which lacks the trailing space added to
                    // tempPage.
                    val dividedWords = divideWord(if (index == 0) StringBuilder(tempPage.removeSuffix(word)) else resultPage, word, paint, settings, pageWidth, pageHeight)
                    resultPage = StringBuilder(dividedWords[MAP_KEY_PAGE]!!)
                    resultLine.append(dividedWords[MAP_KEY_WORD])
                }
            } else {
                resultLine.append(word)
            }
            if (index != words.lastIndex) {
                if (resultLine.isNotEmpty()) { resultLine.append(" ") } else { tempPage.append(" ") }
            }
        }
        return mapOf(MAP_KEY_PAGE to resultPage, MAP_KEY_LINE to resultLine)
    }

    /**
     * Adds a word one character at a time, each character followed by its zero-width space, while
     * the page still fits. Width is measured 12 dp narrower, or 12 px narrower with no context.
     * Once one piece does not fit, that piece and every piece after it go to the leftover, so the
     * word never continues on the same page.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun divideWord(newPage: StringBuilder, newWord: String, paint: TextPaint, settings: JEReaderSettings, pageWidth: Int, pageHeight: Int): Map<String, StringBuilder> {
        val tempPage: StringBuilder = StringBuilder(newPage)
        // The space is skipped when the page ends at a paragraph break.
        if (!tempPage.endsWith("\n") && !tempPage.endsWith("\n ")) tempPage.append(" ")
        var resultPage: StringBuilder = StringBuilder(newPage)
        var resultLine: StringBuilder = StringBuilder()

        if (newWord.isNotEmpty() && !isFitsThePage(StringBuilder(tempPage).appendCodePoint(newWord[0].code), paint, settings, pageWidth, pageHeight)) {
            return mapOf(MAP_KEY_PAGE to newPage, MAP_KEY_WORD to StringBuilder(newWord))
        }

        newWord.split("\u200B").forEachIndexed { index, codeNum ->
            val codeNumBuilder = StringBuilder(codeNum)
            codeNumBuilder.append("\u200B")
            tempPage.append(codeNumBuilder)
            if (resultLine.isEmpty()) {
                if (isFitsThePage(tempPage, paint, settings, pageWidth-if(context != null) context.dpToPx(12f) else 12, pageHeight)) {
                    resultPage = StringBuilder(tempPage)
                } else {
                    resultLine.append(codeNumBuilder)
                }
            } else {
                resultLine.append(codeNumBuilder)
            }
        }

        return mapOf(MAP_KEY_PAGE to resultPage, MAP_KEY_WORD to resultLine)
    }

    /**
     * Blocks an IO thread on Glide's submit().get() and releases the target once it has the
     * bitmap. The result is null for an empty URL, a null context or any exception.
     */
    private suspend fun downloadImage(url: String): Bitmap? = withContext(Dispatchers.IO) {
        try {
            if (url.isNotEmpty() && context != null) {
                val target = Glide.with(context).asBitmap().load(url).submit()
                val bitmap = target.get()
                Glide.with(context).clear(target)
                bitmap
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Lays the text out at the given width and checks that the line count times the line height,
     * spacing included, is no more than pageHeight.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun isFitsThePage(pageText: StringBuilder, paint: TextPaint, settings: JEReaderSettings, pageWidth: Int, pageHeight: Int): Boolean {
        var staticLayout = StaticLayout.Builder.obtain(pageText, 0, pageText.length, paint, pageWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .build()

        val fontMetrics = paint.fontMetrics
        var fontHeight1 =
            Math.rint((fontMetrics.bottom - fontMetrics.top).toDouble())
                .toFloat()
        val fontHeight2 =
            Math.rint((fontMetrics.descent - fontMetrics.ascent).toDouble())
                .toFloat()

        // Line height depends on the selected font type
        when (settings.fontTypeIndex) {
            0, 3 -> {
            }
            // For example, a raw height of 40 px becomes rint(20 + 40) = 60 px.
            9, 10 -> {
                fontHeight1 = Math.rint((fontHeight1 / 2 + fontHeight1).toDouble()).toFloat()
            }
            else -> {
                // Every other index measures from ascent to descent instead of from top to bottom.
                fontHeight1 = fontHeight2
            }
        }

        // lineHeightForView is a percentage. At 150 with a 40 px font height, each line gains
        // rint(0.5 × 40) = 20 px, so ten lines need 600 px.
        val lineSpace =
            Math.rint(((settings.lineHeightForView.toFloat() / 100f - 1) * fontHeight1).toDouble())
                .toFloat()

        return (fontHeight1+lineSpace) * staticLayout.lineCount <= pageHeight

    }

    /**
     * Returns the chapter's pages in reading order. An empty string may be added at the end under
     * the purchase conditions below.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun divideContentIntoPages(jeChapter: JEChapter, settings: JEReaderSettings): List<String> {
        if (context == null) { return emptyList() }
        // The margin is taken off both sides, and 40 dp of height is removed only outside scroll
        // view.
        val pageWidth = pageWidth - context.dpToPx(settings.marginForView.toFloat()) * 2
        val pageHeight = if (settings.viewType != JEReaderSettings.ViewType.Scroll) {pageHeight - context.dpToPx(40f)} else pageHeight
        val paint = TextPaint()
        paint.typeface = settings.fontTypeface
        paint.textSize  = AppUtils.dpToPxFloat(context, settings.fontSizeForView)
        // Height kept free on the first page: 24 dp in paged view and 44 dp in scroll view.
        val lineIndexInFirstPage: Int = if(settings.viewType != JEReaderSettings.ViewType.Scroll) context.dpToPx(24f) else context.dpToPx(44f)

        val newContent =
            if (jeChapter._subTitle.isNotEmpty())
                jeChapter._subTitle + "\n" + jeChapter._content.orEmpty()
            else
                jeChapter._content.orEmpty()

        val episodeContent: String = run {
            val episode = jeChapter._episode
            if (!episode.isNullOrEmpty()) {
                // The episode text is added after the whole chapter, under a fixed heading.
                newContent + "\n\n[ 작품 후기 ]\n" + jeChapter.episode
            } else {
                newContent
            }
        }

        val result = mutableListOf<String>()
        var isFirstPageInSubTitle: Boolean = true
        var tempPage = StringBuilder()
        // A zero-width space after every character lets a line be broken at any position
        val spacedContent = StringBuilder()
        for (char in episodeContent.replace("\r\n", "\n")) {
            spacedContent.append(char)
            spacedContent.append("\u200B")
        }
        // Each paragraph keeps its zero-width spaces and goes through the fit loop separately.
        val newLines = spacedContent.split("\n")
        newLines.forEach { newLine ->
            var tempPage2 = StringBuilder(tempPage)
            // No separator is added when the page is empty or holds only a blank "\n".
            if (tempPage2.isNotEmpty() && tempPage2.toString() != "\n") {
                if (settings.isIndent) {
                    tempPage2.append("\n ")
                } else {
                    tempPage2.append("\n")
                }
            }
            var newLineString = newLine
            tempPage2.append(newLine)
            var currentPageHeight: Int
            // The reduced height applies only until the first page has been emitted.
            if (isFirstPageInSubTitle) {
                currentPageHeight = pageHeight - lineIndexInFirstPage
            } else {
                currentPageHeight = pageHeight
            }
            var isInnerPageFloat = true
            // Each pass that overflows emits one page, and the leftover is measured again on an
            // empty full-height page. A leftover that still overflows is split again on the next
            // pass.
            while(isInnerPageFloat) {
                val isFitsThePage = isFitsThePage(tempPage2, paint, settings, pageWidth, currentPageHeight)
                if (isFitsThePage) {
                    tempPage = tempPage2
                    isInnerPageFloat = false
                } else {
                    val dividedLine = divideLine(tempPage, newLineString, paint, settings, pageWidth, currentPageHeight)

                    result.add(dividedLine[MAP_KEY_PAGE].toString())
                    tempPage2 = dividedLine[MAP_KEY_LINE] ?: StringBuilder()
                    newLineString = dividedLine[MAP_KEY_LINE].toString()
                    // Clearing the page means the next divideLine call starts filling from
                    // nothing.
                    tempPage = StringBuilder()
                    isFirstPageInSubTitle = false
                    currentPageHeight = pageHeight
                }
            }
        }

        // Whatever is still in the page after the last paragraph becomes the final page.
        if (tempPage.isNotEmpty()) {
            result.add(tempPage.toString())
        }

        val lastPage = result.lastOrNull()
        // The empty page is added only when the book has purchasable chapters, nextCid is not
        // "FALSE", the stored member id differs from writerId, the book is premium, and the
        // Nobless condition passes. The last page must also be too full to fit in the height less
        // 96 dp.
        if (lastPage != null && jeBook.purchasableChapterCount() > 0 && jeChapter.nextCid != "FALSE" && jeBook.writerId != PrefsHelper.getString(context, "str_user_member_id") && jeBook.isPremium
            && (!jeBook.isNobless || (jeBook.isNobless && !UserManager.isNoblessActive(context)))
            && !isFitsThePage(StringBuilder(lastPage), paint, settings, pageWidth, pageHeight-context.dpToPx(96f))) {
            // Both no-pay dates must be empty or "FALSE". A null date passes neither check.
            if (jeBook.premiumNoPayDate?.isEmpty() == true || jeBook.premiumNoPayDate == "FALSE") {
                if (jeBook.finishNoPayDate?.isEmpty() == true || jeBook.finishNoPayDate == "FALSE") {
                    result.add("")
                }
            }
        }

        return result
    }

    /**
     * Adds pages for each book-setting entry after the given pages. Entries are handled in order,
     * and each one suspends while its image downloads. Entries that are null or whose image fails
     * to load are skipped completely.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    suspend fun pagesWithBookSetting(pages: List<String>, chapter: JEChapter, settings: JEReaderSettings): List<String> {
        if (context == null) { return emptyList() }
        val pageWidth = pageWidth - context.dpToPx(settings.marginForView.toFloat()) * 2
        val pageHeight = if(settings.viewType != JEReaderSettings.ViewType.Scroll) pageHeight - context.dpToPx(40f) else pageHeight
        val paint = TextPaint()
        paint.typeface = settings.fontTypeface
        paint.textSize  = AppUtils.dpToPxFloat(context, settings.fontSizeForView)

        val result = mutableListOf<String>().apply { addAll(pages) }

        chapter.bookSetting.forEach { jeBookSetting ->
            if (jeBookSetting == null) { return@forEach }

            val downloadedBitmap = downloadImage(jeBookSetting.image)
            var bitmapPageHeight: Int = 0

            var resultByImage = mutableListOf<String>()

            if (downloadedBitmap == null) {
                return@forEach
            } else {
                // Image height scales with page width and keeps the aspect ratio. A 600×300 bitmap
                // on a 900 px page gives 900 / 2 = 450 px.
                val imageHeight = (pageWidth.toDouble() / (downloadedBitmap.width.toDouble() / downloadedBitmap.height.toDouble())).toInt()
                // If the title fits below the image, the first text page shares its height with
                // the image. Otherwise the image gets a page of its own holding only the marker
                // and the URL.
                if (isFitsThePage(StringBuilder(jeBookSetting.title), paint, settings, pageWidth,  pageHeight - imageHeight)) {
                    bitmapPageHeight = imageHeight
                } else {
                    resultByImage.add(BOOK_SETTING_SEPERATOR_KEY + jeBookSetting.image)
                }
            }

            val newContent = if (jeBookSetting.title.isNotEmpty()) jeBookSetting.title + "\n" + jeBookSetting.content else jeBookSetting.content
            var textByImage = StringBuilder()
            // A zero-width space after every character lets a line be broken at any position
            val spacedContent = StringBuilder()
            for (char in newContent.replace("\r\n", "\n")) {
                spacedContent.append(char)
                spacedContent.append("\u200B")
            }
            val newLines = spacedContent.split("\n")
            newLines.forEach { newLine ->
                var tempPage2 = StringBuilder(textByImage)
                if (tempPage2.isNotEmpty() && tempPage2.toString() != "\n") {
                    if (settings.isIndent) {
                        tempPage2.append("\n ")
                    } else {
                        tempPage2.append("\n")
                    }
                }
                var newLineString = newLine
                tempPage2.append(newLine)

                var isInnerPageFloat = true

                while (isInnerPageFloat) {
                    if (isFitsThePage(tempPage2, paint, settings, pageWidth, pageHeight-bitmapPageHeight)) {
                        textByImage = tempPage2
                        isInnerPageFloat = false
                    } else {
                        val dividedLine = divideLine(textByImage, newLineString, paint, settings, pageWidth, pageHeight - bitmapPageHeight)
                        // The first page of an entry is the marker, the URL and the text. Later
                        // pages have "_NONE" between the URL and the text.
                        if (resultByImage.isEmpty()) {
                            resultByImage.add(BOOK_SETTING_SEPERATOR_KEY + jeBookSetting.image + dividedLine[MAP_KEY_PAGE])
                        } else {
                            resultByImage.add(BOOK_SETTING_SEPERATOR_KEY + jeBookSetting.image + "_NONE" + dividedLine[MAP_KEY_PAGE])
                        }
                        tempPage2 = dividedLine[MAP_KEY_LINE] ?: StringBuilder()
                        newLineString = dividedLine[MAP_KEY_LINE].toString()
                        textByImage = StringBuilder()
                        // Only the first text page of an entry loses height to the image.
                        bitmapPageHeight = 0
                    }
                }
            }

            // The remaining text of the entry becomes one more page with the same marker rules.
            if (textByImage.isNotEmpty()) {
                if (resultByImage.isEmpty()) {
                    resultByImage.add(BOOK_SETTING_SEPERATOR_KEY + jeBookSetting.image + textByImage)
                } else {
                    resultByImage.add(BOOK_SETTING_SEPERATOR_KEY + jeBookSetting.image + "_NONE" + textByImage)
                }
            }
            result.addAll(resultByImage)
        }

        // The empty-page check measures the last of the given pages, not the last book-setting
        // page.
        val lastPage = pages.lastOrNull()
        if (lastPage != null && jeBook.purchasableChapterCount() > 0 && chapter.nextCid != "FALSE" && jeBook.writerId != PrefsHelper.getString(context, "str_user_member_id") && jeBook.isPremium
            && (!jeBook.isNobless || (jeBook.isNobless && !UserManager.isNoblessActive(context)))
            && !isFitsThePage(StringBuilder(lastPage), paint, settings, pageWidth, pageHeight-context.dpToPx(96f))) {
            if (jeBook.premiumNoPayDate?.isEmpty() == true || jeBook.premiumNoPayDate == "FALSE") {
                if (jeBook.finishNoPayDate?.isEmpty() == true || jeBook.finishNoPayDate == "FALSE") {
                    result.add("")
                }
            }
        }

        return result
    }
}
