/*
 * Lists recent search keywords, where `setItem` replaces the whole list and stable ids come from
 * each entry's query and date. On bind, a display copy of the entry is built with the URL-decoded
 * query and a short month.day date. The stored entry itself, with its query still encoded, is what
 * the row's taps pass to `itemEventListener`. Taps do nothing while no listener is set.
 */
package com.belnovex.mobile.search.adapter

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.belnovex.mobile.R
import com.belnovex.mobile.search.model.ItemSearchQuery
import app.ui.binding.SearchQueryBinding
import app.util.AppUtils
import java.net.URLDecoder

class KeywordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val recentList = ArrayList<ItemSearchQuery>()

    var itemEventListener: RecentItemEventListener? = null

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = recentList.size

    /**
     * The id is the hash of "query - date". Two entries with the same query and date get the same
     * id, and so do different strings whose hashes happen to match.
     */
    override fun getItemId(position: Int): Long = (recentList[position].query + " - " + recentList[position].date).hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), R.layout.item_search_recent, parent, false
        ) as SearchQueryBinding
        return KeywordViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is KeywordViewHolder) {
            holder.bind()
        }
    }

    interface RecentItemEventListener {
        fun onItemSearch(query: String)
        fun onItemDelete(item: ItemSearchQuery)
    }

    /**
     * This returns the live backing list, not a copy, so changes made through it skip the notify
     * call in `setItem`.
     */
    val item: ArrayList<ItemSearchQuery>
        get() = recentList

    fun setItem(recentKeywordList: List<ItemSearchQuery>) {
        this.recentList.clear()
        this.recentList.addAll(recentKeywordList)
        notifyDataSetChanged()
    }

    inner class KeywordViewHolder(private val binding: SearchQueryBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            if(adapterPosition == -1) return

            val item = recentList[adapterPosition]
            // The query is decoded only for display; the listeners below still receive the encoded
            // `item.query`. A malformed escape sequence makes `decode` throw.
            val q = URLDecoder.decode(item.query, "UTF-8")
            // The stored yyyyMMddHHmmss timestamp is cut down to month.day. The `!!` throws if
            // `changeDatePattern` returns null.
            val d = AppUtils.changeDatePattern(item.date, "yyyyMMddHHmmss", "MM.dd")

            val query = ItemSearchQuery(q, d!!)
            with(binding) {
                setSearchQuery(query)
                keywordLayout.setOnClickListener {
                    itemEventListener?.onItemSearch(item.query)
                }
                deleteLayout.setOnClickListener {
                    itemEventListener?.onItemDelete(item)
                }
            }
        }
    }
}
