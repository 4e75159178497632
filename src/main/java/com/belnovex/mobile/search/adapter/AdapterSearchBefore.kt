/*
 * Shows one of two lists on the search screen before a query, chosen by the type field. One is
 * popular keywords from item, each drawn by a SearchBeforePopularView. The other is saved query
 * history from queryItems. Callers set type and the matching list and then notify the adapter,
 * because counts and binds read the same list. Rows reach back into the host by casting context to
 * SearchActivity, so the adapter only works inside that activity.
 */
package com.belnovex.mobile.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import data.local.search.history.SearchHistoryStore
import app.core.common.util.AppUtil

import com.belnovex.mobile.R
import com.belnovex.mobile.search.SearchActivity
import com.belnovex.mobile.search.model.ItemSearchBeforePopular
import com.belnovex.mobile.search.model.ItemSearchQuery
import com.belnovex.mobile.search.view.SearchBeforePopularView

class AdapterSearchBefore(private val context: Context) : RecyclerView.Adapter<AdapterSearchBefore.BaseViewHolder<*>>() {

    /**
     * View type ids are 0 and 1, while type uses 1 and 2; getItemViewType translates one into the
     * other.
     */
    companion object{
        private const val TYPE_POPULAR = 0
        private const val TYPE_LATEST = 1
    }

    var item: ItemSearchBeforePopular.Item? = null
    var queryItems: List<ItemSearchQuery>? = null

    /**
     * Default 0 makes getItemCount return 0, so no rows are created until type is set to 1 or 2.
     */
    var type = 0

    lateinit var itemClick: ((String) -> Unit)

    // type 1 shows popular keywords, type 2 shows the latest queries
    override fun getItemCount(): Int {
        return when(type) {
            1 -> {
                item?.popularKeyword?.size ?: 0
            }
            2 -> {
                queryItems?.size ?: 0
            }
            else -> 0
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when(type) {
            1 -> {
                TYPE_POPULAR
            }
            2 -> {
                TYPE_LATEST
            }
            else -> {
                // Any other type gives a count of 0, so RecyclerView does not ask for a view type
                // in that case.
                throw IllegalArgumentException("Invalid type of data $position")
            }
        }

    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when (holder) {
            is PopularViewHolder -> {
                // Position is valid only while the list matches the count last reported; changing
                // item, queryItems or type without notifying can push this lookup out of range.
                val data = item?.popularKeyword?.get(position)
                holder.bind(data as ItemSearchBeforePopular.PopularKeyword)
            }
            is LatestViewHolder -> {
                val data = queryItems?.get(position)
                holder.bind(data as ItemSearchQuery)
            }
            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when(viewType) {
            TYPE_POPULAR -> {
                val view = LayoutInflater.from(context).inflate(R.layout.adapter_search_before_popular, parent, false)
                PopularViewHolder(view)
            }
            TYPE_LATEST -> {
                val view = LayoutInflater.from(context).inflate(R.layout.adapter_item_search_before_latest, parent, false)
                LatestViewHolder(view)
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }


    inner class PopularViewHolder(itemView: View) : BaseViewHolder<ItemSearchBeforePopular.PopularKeyword>(itemView) {

        override fun bind(item: ItemSearchBeforePopular.PopularKeyword) {
            val popularView = itemView.findViewById<View>(R.id.viewSearchBeforeListView)
            // Numbering follows adapterPosition, so position 0 with keyword k shows "1.k", and the
            // bare keyword is passed on separately to the view.
            item.keyword?.let { kr ->
                val number = adapterPosition + 1
                (popularView as SearchBeforePopularView).setText("$number" + "." + kr)
                popularView.setKeyword(kr)
            }
            item.books?.let { books ->
                (popularView as SearchBeforePopularView).setList(books)
            }
        }

    }

    inner class LatestViewHolder(itemView: View) : BaseViewHolder<ItemSearchQuery>(itemView) {

        override fun bind(item: ItemSearchQuery) {
            // Views are looked up on every bind; the stored date in yyyyMMddHHmmss form is shown
            // in MM.dd form.
            val tvQuery = itemView.findViewById<View>(R.id.tvQuery)
            val tvDate = itemView.findViewById<View>(R.id.tvDate)
            val ibDel = itemView.findViewById<ImageButton>(R.id.ibDel)

            (tvQuery as TextView).text = item.query
            (tvDate as TextView).text = AppUtil.convertDateFormat(item.date, "yyyyMMddHHmmss", "MM.dd")

            itemView.setOnClickListener {
                (context as SearchActivity).searchKeyword(item.query)
            }
            // History entries are removed by query and date together, then the fragment reloads
            // the latest list so this adapter gets fresh data.
            ibDel.setOnClickListener {
                SearchHistoryStore.deleteQuery(context, item.query, item.date)
                (context as SearchActivity).searchBeforeFragment.setDbSearchLatest()
            }
        }

    }

    /**
     * T is contravariant and holders are held as BaseViewHolder<*>, so bind is called only after
     * onBindViewHolder's when narrows the holder to a concrete class.
     */
    abstract class BaseViewHolder<in T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: T)
    }

}
