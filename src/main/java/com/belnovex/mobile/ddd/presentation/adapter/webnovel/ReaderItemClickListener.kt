/*
 * Routes clicks to one of two static handlers, picked by a mode that each public constructor
 * fixes. The private constructor stores every value as Any, and onClick casts them back for mode 0
 * (ReaderAdapter) or mode 1 (ReaderCommentListAdapter). Any other mode does nothing.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webnovel

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import com.github.chrisbanes.photoview.PhotoView
import kotlin.jvm.internal.Ref

class ReaderItemClickListener private constructor (private val mode: Int, private val dialog: Ref.ObjectRef<*>, private val adapter: Any, private val content: Any,  private val imgSetting: Any, private val itemImg: Any) : View.OnClickListener {

    constructor(adapter: ReaderAdapter, content: FrameLayout, dialog: Ref.ObjectRef<*>, imgSetting: PhotoView, itemImg: ImageView)  : this( 0, dialog, adapter, content, imgSetting, itemImg )
    /**
     * Arguments are stored by position, not by name: commentText lands in content, the PopupWindow
     * in imgSetting and the Bundle in itemImg, which is the order mode 1 casts them back in.
     */
    constructor(adapter: ReaderCommentListAdapter,dialog: Ref.ObjectRef<*>, commentText: String, commentItem: PopupWindow, windows: Bundle)  : this ( 1, dialog, adapter, commentText, commentItem, windows)

    override fun onClick(view: View) {
        when (mode) {
            0 -> ReaderAdapter.onBookSettingImageClick(adapter as ReaderAdapter, content as FrameLayout, dialog, imgSetting as PhotoView, itemImg as ImageView, view)
            1 -> ReaderCommentListAdapter.onUserReportClick(adapter as ReaderCommentListAdapter, dialog, content as String, imgSetting as PopupWindow, itemImg as Bundle,view)
        }
    }

}
