/*
 * Holds an adapter, a dialog reference, the comment text and a comment item binding, and passes
 * them with the clicked view to ReaderCommentListAdapter.onUnblockUserClick on each click.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webnovel

import android.view.View
import kotlin.jvm.internal.Ref
import app.ui.binding.CommentItemBinding

class ReaderCommentClickListener (private val adapter: ReaderCommentListAdapter, private val dialog: Ref.ObjectRef<*>, private val commentText: String, private val commentItem: CommentItemBinding) : View.OnClickListener {

    override fun onClick(view: View) {
        ReaderCommentListAdapter.onUnblockUserClick(adapter, commentText, dialog, commentItem, view)
    }
}
