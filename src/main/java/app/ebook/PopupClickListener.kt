/*
 * Dispatches a click by type. Type 0 reports a record tap to the record adapter's check listener.
 * Type 1 applies a highlight to the web view's selection and swaps the highlight bar back to the
 * function bar. Any other type goes to the comment menu handler with a popup window and a comment
 * binding. The three untyped fields are cast according to the type.
 */
package app.ebook

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderCommentListAdapter
import app.ui.binding.CommentItemBinding
import app.ebook.model.DBEbookRecord as EbookRecord

/**
 * 항목/하이라이트/댓글 메뉴 클릭 리스너
 * type: 0=기록 항목 클릭, 1=녹색 하이라이트 적용, 그 외=댓글 메뉴 팝업 클릭
 */
class PopupClickListener(
    val owner: Any?,   // adapter / webView
    val type: Int,
    val argument: Any?,   // holder / llayoutHighlight / popupWindow
    val extra: Any?    // item / llayoutFunction / binding
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val adapter = owner as EbookRecordAdapter
                val holder = argument as RecyclerView.ViewHolder
                val item = extra as EbookRecord
                adapter.checkListener?.onRecordClicked((holder as EbookRecordAdapter.EditViewHolder).adapterPosition, item)
            }
            1 -> {
                val webView = owner as FolioWebView
                val llayoutHighlight = argument as LinearLayout
                val llayoutFunction = extra as LinearLayout
                Log.v("FolioWebView", "-> onClick -> greenHighlight")
                // Hiding the highlight bar and showing the function bar undoes
                // ReaderMenuClickListener type 1.
                webView.highlightSelection(2); llayoutHighlight.visibility = View.GONE; llayoutFunction.visibility = View.VISIBLE
            }
            else -> ReaderCommentListAdapter.onMenuButtonClick(owner as ReaderCommentListAdapter, argument as PopupWindow, extra as CommentItemBinding, view)
        }
    }
}
