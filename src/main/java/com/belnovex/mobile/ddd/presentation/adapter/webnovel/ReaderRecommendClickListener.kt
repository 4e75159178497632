/*
 * Passes each click, with the stored dialog reference and list position, to
 * ReaderRecommendBookListAdapter.onFavoriteClick.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webnovel

import android.view.View
import kotlin.jvm.internal.Ref

class ReaderRecommendClickListener (private val dialog: Ref.ObjectRef<*>, private val adapter: ReaderRecommendBookListAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        ReaderRecommendBookListAdapter.onFavoriteClick(adapter, dialog, position, view)
    }

}
