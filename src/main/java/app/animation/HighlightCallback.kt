/*
 * Receives the selected text from a web view script and rejects selections over 1,000 characters
 * with a toast. Otherwise it asks the page script to highlight the selection using the style's
 * class name. The range string that comes back is stored as a HighlightModel, together with the
 * book, chapter and page positions read from PrefKeys and the host.
 */
package app.animation

import android.widget.Toast
import android.webkit.ValueCallback
import app.annotations.AnnotationStore
import app.ebook.model.HighlightModel
import app.reader.PrefKeys
import java.util.Date
import org.json.JSONTokener

class HighlightCallback(
    val reader: AnimationHost,
    val style: Int,
) : ValueCallback<Any> {
    override fun onReceiveValue(value: Any) {
        val s = value as String
        val host = reader
        // The value arrives as JSON text; JSONTokener unquotes it, so a JSON string yields the raw
        // selected text.
        val text = JSONTokener(s).nextValue().toString()
        if (text.length > 1000) {
            Toast.makeText(host.activity, "최대 1,000자까지 추가 가능합니다. (" + text.length + "자 선택됨)",
Toast.LENGTH_SHORT
            )
                .show()
        } else {
            // The typeof guard makes the call do nothing on pages without ssReader. The page script
            // gives back the marked range, and the highlight is kept with the page shown.
            host.webView?.evaluateJavascript(
                String.format(
                    "if(typeof ssReader !== \"undefined\"){ssReader.highlightSelection('%s');}",
                    HighlightClassNames.forStyle(style)
                )) { range ->
                val rangy = JSONTokener(range).nextValue() as? String ?: return@evaluateJavascript
                // This point is reached only when the script returned a JSON string. Any other
                // result, such as null when ssReader is absent, stores nothing.
                val highlight = HighlightModel()
                highlight.bookId = PrefKeys.bookCode
                highlight.content = text
                highlight.type = HighlightClassNames.forStyle(style)
                highlight.date = Date()
                // dateTs holds whole seconds since the epoch, alongside date as a Date object.
                highlight.dateTs = System.currentTimeMillis() / 1000
                highlight.rangy = rangy
                highlight.chapterNo = host.index
                highlight.chapterPage = PrefKeys.currentSubPage
                highlight.pageNumber = PrefKeys.currentPage
                AnnotationStore.insertHighlight(highlight)
            }
        }
    }

}
