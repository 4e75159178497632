/*
 * Shows a titled horizontal row of books recommended for one book. The constructor inflates and
 * styles the section and attaches the adapter. Callers then call init to drop the previous loader
 * and books, setBook to choose the book, and loadBook to fetch the first page. The adapter gets
 * that page unless a newer init has replaced the loader in the meantime.
 */
package com.belnovex.mobile.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.model.PageConfig
import app.parse.DensityUtils
import app.ui.binding.ModuleTitleBaseBinding
import com.belnovex.mobile.R
import com.belnovex.mobile.search.adapter.BookListViewAdapter
import com.belnovex.mobile.search.service.RecommendLoadService

class BookListView : LinearLayout {

    /**
     * Inflated without attaching, so init can add its root explicitly as the single child.
     */
    private val binding = DataBindingUtil.inflate<ModuleTitleBaseBinding>(LayoutInflater.from(context), R.layout.cu_section_booklist, this, false)

    private var bookLoader = RecommendLoadService()
    private val bookListAdapter = BookListViewAdapter()

    constructor(context: Context) : super(context)

    constructor(context: Context,attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context,attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after the property initializers for every constructor, so binding and the adapter
     * already exist here.
     */
    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        addView(binding.root)

        val paddingTop = DensityUtils.dpToPx(18f).toInt()
        val paddingBottom = DensityUtils.dpToPx(22f).toInt()

        binding.listContainer.setPadding(0, paddingTop, 0, paddingBottom)
        with(binding.recyclerView) {
            // With clipToPadding off, items scroll into the side padding instead of being cut at
            // it.
            clipToPadding = false
            setPadding(DensityUtils.dpToPx(8f).toInt(), 0, DensityUtils.dpToPx(16f).toInt(), 0)
        }
        with(binding.moduleTitle) {
            setTextSize(12f)
        }
        binding.divider.visibility = View.GONE

        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(this@BookListView.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }

            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            isNestedScrollingEnabled = false

            adapter = bookListAdapter
        }
        // getIdentifier returns 0 if the drawable is missing. The resulting resource URI is added
        // as an item of the similar-title config.
        val idx: Int = resources.getIdentifier("ic_questionaire_18", "drawable", context.packageName)
        val imgPath: String = "android.resource://" + context.packageName + "/" + idx

        // The title text and colors are fixed here and passed both to the title view and to the
        // binding.
        val config = PageConfig()
        with(config.similar) {
            text =
                "<font color='#898989'>이 작품과</ font><font color='#4186e1'> 유사한 작품</font>"
            addItem(imgPath)
        }
        with(config.colors) {
            titleColor = "#333333"
            bgColor = "#efefef"
            fontColor = "#333333"
            subFontColor = "#898989"
            subFontHighlightColor = "#4386dc"
            highlightColor = ""
            sectionBorder = ""
            sectionBgUrl = ""
            textDivider = "#898989"
            textDividerHighlight = "#4386dc"
            thumbBorder = "#e6e6e6"
            sectionBorderHeight = "0"
        }
        binding.moduleTitle.setView(config)
        binding.viewModel = config
    }

    fun loadBook() {
        // refresh is always false here. Only the first page is loaded, so a rebind of the row
        // keeps the books it shows.
        if (bookLoader.currentPage > 1) return
        // Kept as a local because inside the lambda bookLoader reads the current property, which
        // would make the comparison always true.
        val loader = bookLoader
        bookLoader.loadBook(context, false) {
            // An answer for a loader that init has since replaced belongs to the row's earlier book.
            if (loader === bookLoader) bookListAdapter.setBook(it)
        }
    }

    /**
     * A fresh loader also resets the page, the page count, bookCode and the in-flight flag, so a
     * request still pending on the old loader cannot block the next one.
     */
    fun init() {
        bookLoader = RecommendLoadService()
        bookListAdapter.clear()
    }

    /**
     * Writes to the current loader, so calling init afterwards discards this code.
     */
    fun setBook(bookCode : String) {
        bookLoader.bookCode = bookCode
    }

    fun updateVoted(bookCode: String, isVoted : String) {
        bookListAdapter.updateVoting(bookCode, isVoted)
    }

    fun checkBlock() {
        bookListAdapter.checkBlock()
    }
}
