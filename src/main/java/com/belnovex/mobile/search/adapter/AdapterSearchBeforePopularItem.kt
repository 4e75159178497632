/*
 * Fills a horizontal row of book covers for one popular keyword. The caller sets item and context.
 * Context must be an Activity and must be set before holders are created, because each holder
 * sizes its cover from the screen width in init. Binding writes the subject, cover image, first
 * icon and border, and a tap opens ActivityBookDetail.
 */
package com.belnovex.mobile.search.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.core.common.analytics.Analytics
import app.core.common.tracking.ReferrerTracker
import app.core.common.util.AppUtil

import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.R
import com.belnovex.mobile.cu.CUMainBookCover
import com.belnovex.mobile.search.model.ItemSearchBeforePopular

class AdapterSearchBeforePopularItem : RecyclerView.Adapter<AdapterSearchBeforePopularItem.MainViewHolder>() {
    var item: List<ItemSearchBeforePopular.Book>? = null
    /**
     * Cast to Activity in every holder's init, so a null or non-Activity value fails when a holder
     * is created; binding is skipped while it is null.
     */
    var context: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val holder = MainViewHolder(parent)
        return holder
    }

    override fun onBindViewHolder(holer: MainViewHolder, position: Int) {
        // With no context nothing is written, so a recycled holder keeps the previous book's
        // content.
        context?.let { context ->
            holer.bind(item?.get(position), context)
        }
    }

    override fun getItemCount(): Int {
        return item?.size ?: 0
    }

    /**
     * Adds the gap to the right of every item, the last one included.
     */
    inner class HorizontalSpaceItemDecoration(private val horizontalSpaceWidth: Int): RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = horizontalSpaceWidth
        }
    }

    inner class MainViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_search_before_popular, parent, false)) {
        val tvSubject: TextView = itemView.findViewById(R.id.tvSubject)
        val imageView:ImageView=itemView.findViewById(R.id.imageView)
        val llayoutIcon: LinearLayout =itemView.findViewById(R.id.llayoutIcon)
        val cuBookCover : CUMainBookCover = itemView.findViewById(R.id.cuBookCover)
        init {
            setDynamicSizeView()
        }
        fun setDynamicSizeView() {
                val displayMetrics = DisplayMetrics()
                (context as Activity).windowManager
                        .defaultDisplay
                        .getMetrics(displayMetrics)

                val appWidth = displayMetrics.widthPixels
                // About four and a half covers fit across the screen at a 36:55 ratio; a 1080 px
                // wide screen gives 245.45 by 375.0, truncated to 245 by 375.
                val imageWidth = appWidth / 4.4
                val imageHeight = imageWidth / 36 * 55
                val itemWidth = imageWidth.toInt()
                val itemHeight = imageHeight.toInt()
                RecyclerView.LayoutParams(itemWidth, itemHeight)
                // Only the cover is resized; its layoutParams exist because inflate received the
                // parent.
                cuBookCover.layoutParams.width=itemWidth
                cuBookCover.layoutParams.height=itemHeight

        }
        fun bind(book: ItemSearchBeforePopular.Book?, context: Context) {

            book?.subject?.let { subject ->
                tvSubject.text = subject
            }
            book?.bookImg?.let { bookImg ->
                cuBookCover.loadImage(bookImg, AppUtil.parseFlag(book.isAdult))
            }
            // Only the first icon URL is added, into a container that is emptied first.
            book?.newIconURL?.let{
                llayoutIcon.removeAllViews()
                if(it.size > 0){
                    AppUtil.addIcon(context, llayoutIcon, it[0], 12)
                }
            }
            cuBookCover.setThumb_border("#efefef")

            // The click does nothing when the book or its book code is null; otherwise the detail
            // screen opens on the chapter tab with a slide transition, which needs context to be
            // an Activity.
            itemView.setOnClickListener {
                book?.let { book ->
                    book.bookCode?.let { bookCode ->
                        val intent = Intent(context, ActivityBookDetail::class.java)
                        intent.putExtra("book_code", bookCode)
                        intent.putExtra("detail_tab_type", "chapter")
                        intent.putExtra("referrer_root", Analytics.getReferrerRoot(context, ReferrerTracker.getReferrer(context, "")))
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(R.anim.ani_leftin, R.anim.ani_leftout)
                    }
                }
            }
        }
    }
}
