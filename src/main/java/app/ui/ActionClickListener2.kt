/*
 * Routes one click to one of three actions chosen by kind, casting target, data1 and data2 to the
 * types that action needs, so a mismatch throws ClassCastException. Kind 0 highlights the web
 * view's text selection, kind 1 hands off to BookDetailDialogModel.rentJoaCash, and every other
 * kind runs the theme click of the webtoon settings list.
 */
package app.ui

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import app.ui.binding.ImageViewerItemBinding
import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.bookdetail.BookDetailDialogModel
import com.belnovex.mobile.ddd.domain.entity.JEReaderTheme
import com.belnovex.mobile.ddd.presentation.adapter.webtoon.WebtoonReaderSettingThemeListAdapter

class ActionClickListener2(
    val target: Any,
    val kind: Int,
    val data1: Any?,
    val data2: Any?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val webView = target as FolioWebView
                val llayoutHighlight = data1 as LinearLayout
                val llayoutFunction = data2 as LinearLayout
                Log.v("FolioWebView", "-> onClick -> yellowHighlight")
                // After highlight style 1 is applied, the highlight color row is hidden and the
                // function row is shown in its place.
                webView.highlightSelection(1)
                llayoutHighlight.visibility = View.GONE
                llayoutFunction.visibility = View.VISIBLE
            }
            1 -> BookDetailDialogModel.rentJoaCash(
                target as kotlin.jvm.internal.Ref.ObjectRef<*>,
                data1 as BookDetailDialogModel,
                data2 as Map<String, Any>,
                view
            )
            else -> (target as JEReaderTheme).run {
                WebtoonReaderSettingThemeListAdapter.onThemeClick(this@run, data1 as WebtoonReaderSettingThemeListAdapter, data2 as ImageViewerItemBinding, view)
            }
        }
    }
}
