/*
 * Routes a click to one of four actions chosen by tag, casting target, extra1 and extra2 to the
 * types that action needs, so the arguments passed at construction must match the tag. Tag 0
 * highlights the web view's selection and swaps which of two layouts is visible, 1 starts a
 * purchase, 2 opens the book viewer, and any other tag submits a reader comment.
 */
package app.ui

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchase
import com.belnovex.mobile.bookdetail.BookDetailDialogModel
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderComment

import app.ui.binding.BookDetailBinding
import app.ui.binding.CommentBinding

class ClickDispatcher(
    val target: Any,
    val tag: Int,
    val extra1: Any,
    val extra2: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        // A wrong argument type for the chosen tag throws ClassCastException when the click
        // happens, not when the listener is built.
        when (tag) {
            0 -> {
                val webView = target as FolioWebView
                val highlightLayout = extra1 as LinearLayout
                val functionLayout = extra2 as LinearLayout
                Log.v("FolioWebView", "-> onClick -> blueHighlight")
                webView.highlightSelection(3)
                highlightLayout.visibility = View.GONE
                functionLayout.visibility = View.VISIBLE
            }
            1 -> (extra2 as ActivityBookDetailPurchase).purchase()
            // target is a Ref.ObjectRef, so the dialog passed is whatever element holds at click
            // time, possibly null.
            2 -> (extra1 as BookDetailDialogModel).openBookViewer(
                (target as kotlin.jvm.internal.Ref.ObjectRef<*>).element as com.belnovex.mobile.bookdetail.DialogAlert?, extra2 as kotlin.collections.Map<String, String>
            )
            else -> ReaderComment.onCommentSubmitClick(
                extra1 as InputMethodManager, extra2 as CommentBinding, target as ReaderComment, view
            )
        }
    }
}
