/*
 * Dispatches a click to one of four actions selected by type, casting three untyped arguments to
 * the classes that case expects. Any type other than 0, 1 or 2 is treated as the comment-close
 * case. Unlike ActionClickListener, the type is the second constructor parameter, not the first.
 */
package app.animation

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import app.text.Preferences
import app.ui.binding.BookDetailBinding
import app.ui.binding.CommentBinding
import app.ebook.binding.SortOptionViews
import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchase
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderComment
import kotlin.jvm.internal.Ref

class MultiClickListener(
    val first: Any?,
    val type: Int,
    val second: Any?,
    val third: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // ReaderSettingsPanel panel, SortOptionViews views, Ref.ObjectRef sortType
                val panel = first as ReaderSettingsPanel
                val views = second as SortOptionViews
                @Suppress("UNCHECKED_CAST")
                val ref = third as Ref.ObjectRef<Any?>
                // Persists the PAGE sort choice, darkens the chosen label and greys the other,
                // writes the choice into the shared reference so its other holders see it, then
                // asks the panel to re-sort.
                Preferences.saveValue(panel.getContext(), "SORT_HIGHLIGHT", "PAGE")
                views.sortOtherText.setTextColor(android.graphics.Color.parseColor("#000000"))
                views.sortRegisterText.setTextColor(android.graphics.Color.parseColor("#B3B3B3"))
                ref.element = "PAGE"
                panel.refreshSort()
            }

            1 -> {
                // FolioWebView webView, LinearLayout layoutHighlight, LinearLayout layoutFunction
                val webView = first as FolioWebView
                val layoutHighlight = second as LinearLayout
                val layoutFunction = third as LinearLayout
                Log.v("FolioWebView", "-> onClick -> pinkHighlight")
                // Highlights the current selection with the argument 4, then swaps the highlight
                // options out for the function layout.
                webView.highlightSelection(4)
                layoutHighlight.visibility = View.GONE
                layoutFunction.visibility = View.VISIBLE
            }

            2 -> {
                // BookDetailBinding binding, Context context, ActivityBookDetailPurchase purchase
                val binding = first as BookDetailBinding
                val context = second as Context
                val purchase = third as ActivityBookDetailPurchase
                // Starts the purchase flow on the activity passed as the third argument.
                purchase.purchase()
            }

            else -> {
                // InputMethodManager imm, CommentBinding binding, ReaderComment fragment
                val imm = first as InputMethodManager
                val binding = second as CommentBinding
                val fragment = third as ReaderComment
                // Hands the input method manager, binding, fragment and clicked view to
                // ReaderComment to close the comment screen.
                ReaderComment.onCloseClick(imm, binding, fragment, v)
            }
        }
    }
}
