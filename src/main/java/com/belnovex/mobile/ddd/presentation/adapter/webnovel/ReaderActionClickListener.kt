/*
 * Dispatches clicks on an integer mode fixed at construction. Modes 0 to 2 cast obj and msg to the
 * types each static handler expects and forward them with the clicked view. Mode 3 sends a
 * block-member request through ImageLoader. Any other mode opens the ticket item shop, logs the
 * click, then closes the viewer or dismisses a dialog. The casts run only at click time, so an obj
 * or msg that does not fit its mode throws ClassCastException when the view is tapped, not when
 * the listener is built.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webnovel

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import app.prefs.ApiRequests
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentMessage
import com.belnovex.mobile.ebook.ActivityEbookOffline
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.viewer.ActivityViewerV2
import kotlin.jvm.internal.Ref
import app.util.RequestCounter
import app.base.BaseActivity
import androidx.loader.app.LoaderManager
import app.block.BlockResultCallback
import app.comment.CommentItem
import app.net.ImageLoader
import com.belnovex.mobile.view.setting.blockuser.RuleMap
import app.ui.binding.OfflineCategorySettingBinding
import app.ui.binding.ReaderCommentMessageBinding
import app.analytics.AnalyticsLogger

class ReaderActionClickListener (private val mode: Int, private val obj: Any, private val msg: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> ReaderRecommendBookListAdapter.onKeywordClick(obj as ReaderRecommendBookListAdapter, msg as String, view  )
            1-> ReaderCommentMessage.onWriteCancelClicked(obj as ReaderCommentMessageBinding,  msg as ReaderCommentMessage, view)
            2 -> ActivityEbookOffline.onChapterListBackClick(obj as ActivityEbookOffline,  msg as OfflineCategorySettingBinding, view)

            3-> {
                val holder = obj as RuleMap.ViewHolder
                val blockUser = msg as CommentItem
                val request = ApiRequests.blockMember(holder.itemView.context, blockUser.memberId)
                val requestId = RequestCounter.INSTANCE.getNumber() + 4000000
                val callback = BlockResultCallback(holder.itemView.context, null, null)
                val context = holder.itemView.context
                // The holder's view context is cast to BaseActivity to get a LoaderManager, so
                // this mode only works when the list lives in a BaseActivity.
                ImageLoader.obtain(context, LoaderManager.getInstance(context as BaseActivity)).enqueue(requestId, request, callback, true)
            }
            else -> {
                val activity = obj as Activity
                // The dialog is read from the Ref's element only at click time, so it can be
                // assigned after this listener is created.
                val dialogAlert = msg as Ref.ObjectRef<*>
                val intent = Intent(activity, ActivityItemShop::class.java)
                intent.putExtra("type", ActivityItemShop.ItemShopType.Ticket)
                // With this flag the shop is not kept in the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                activity.startActivity(intent)
                AnalyticsLogger.INSTANCE.logButtonClick(activity, "joa-alert-usecashCancel")
                // Inside the viewer the viewer itself is closed instead of only the dialog
                if (activity is ActivityViewerV2) {
                    // When keepViewerOpen is true the viewer stays and the code falls through to
                    // dismiss the dialog like any other activity.
                    if (!activity.keepViewerOpen) {
                        activity.closeViewer()
                        return
                    }
                }
                // A null element skips the dismiss, while an element of another type throws on
                // this cast.
                val dialog: Dialog? = dialogAlert.element as DialogAlert?
                dialog?.dismiss()
            }
        }

    }
}
