/*
 * Forwards a click to BookDetailModel.onKeepScrollBuyClick with the model, context, item position
 * and dialog Ref that were fixed when the listener was built.
 */
package com.belnovex.mobile.bookdetail

import android.content.Context
import android.view.View
import kotlin.jvm.internal.Ref

class BookDetailItemClickListener(
    private val position: Int,
    private val context: Context,
    private val model: BookDetailModel,
    private val dialogAlert: Ref.ObjectRef<*>
) :  View.OnClickListener {

    override fun onClick(view: View)  {
        BookDetailModel.onKeepScrollBuyClick(
            model,
            context,
            position,
            dialogAlert,
            view
        )
    }

}
