/*
 * A horizontal row of books with a keyword label above it. Tapping the label area runs a search in
 * SearchActivity for the stored keyword. Callers set the label text, the keyword and the book list
 * separately, so the text shown and the keyword searched can differ.
 */
package com.belnovex.mobile.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import app.core.base.databinding.ViewSearchBeforePopularBinding

import com.belnovex.mobile.R
import com.belnovex.mobile.search.SearchActivity
import com.belnovex.mobile.search.adapter.AdapterSearchBeforePopularItem
import com.belnovex.mobile.search.model.ItemSearchBeforePopular

open class SearchBeforePopularView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attr, defStyleAttr) {

    companion object {}

    private val binding: ViewSearchBeforePopularBinding
    /**
     * Holds the value the click handler searches for. Until setKeyword is called, it keeps the
     * value set in init.
     */
    private var keyword: String
    private lateinit var adapterSearchBeforePopularItem: AdapterSearchBeforePopularItem

    init {
        // Passing true attaches the inflated layout as a child of this LinearLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_search_before_popular, this, true) as ViewSearchBeforePopularBinding
        keyword = ""
        adapterSearchBeforePopularItem = AdapterSearchBeforePopularItem()

        with(adapterSearchBeforePopularItem) {
            setContext(context)
        }

        binding.recyclerView.apply {
            adapter = adapterSearchBeforePopularItem
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        binding.layoutKeyword.setOnClickListener {
            (context as SearchActivity).searchKeyword(keyword)
        }
    }

    fun setKeyword(key: String) {
        keyword = key
    }

    /**
     * Replaces the adapter's items and redraws the whole row.
     */
    fun setList(books: List<ItemSearchBeforePopular.Book>) {
        adapterSearchBeforePopularItem.setItem(books)
        adapterSearchBeforePopularItem.notifyDataSetChanged()
    }

    /**
     * Changes only the label that is shown, not the keyword a tap searches for.
     */
    fun setText(string: String) {
        binding.tvKeyword.setText(string)
    }
}
