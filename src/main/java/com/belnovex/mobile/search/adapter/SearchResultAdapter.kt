/*
 * Feeds a RecyclerView with search results made of three kinds of rows: single books, embedded
 * book lists keyed by a book code, and text headers. Callers append rows with addList, addBook and
 * addHeader, and each of these notifies only the rows it inserted. getItemViewType maps a row's
 * class to a view type, and each holder reads its own row from items when it binds. Every bound
 * holder is recorded by position so that checkBlock and updateVoting can push block and vote
 * changes into list rows. At most one book row has its intro expanded at a time; that row's
 * position is shared state, and clear resets it.
 */
package com.belnovex.mobile.search.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import app.block.BookCodeSets
import app.parse.DensityUtils
import com.belnovex.mobile.retrofit.model.Book
import com.belnovex.mobile.search.model.SearchAdapterItem
import com.belnovex.mobile.search.view.BookListView
import com.belnovex.mobile.search.view.SearchBookView

class SearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * getItemViewType returns these values and onCreateViewHolder switches on them; any value
         * other than BASE or LIST produces a header holder.
         */
        const val VIEW_TYPE_BASE = 0
        const val VIEW_TYPE_LIST = 1
        const val VIEW_TYPE_HEADER = 2
    }

    /**
     * The listener is passed to each SearchBookView at bind time, so a listener set later only
     * reaches rows when they are bound again.
     */
    interface KeywordClickListener {
        fun keywordClick(keyword: String)
    }

    // 아이템 뷰 처리를 위한 데이터 아이템
    val items = arrayListOf<SearchAdapterItem>()

    // 작품 소개 클릭시 펼쳐놓을 아이템의 position
    private var introSelectPosition = -1

    /**
     * Maps an adapter position to the holder most recently bound there. Entries are overwritten on
     * rebind and removed only by clear.
     */
    private val holders = hashMapOf<Int, RecyclerView.ViewHolder>()

    // 하이라이트 적용할 텍스트
    var highlightWord = ""

    // 아직 아무 항목도 없는지
    val isEmptyData: Boolean
        get() = items.isEmpty()

    private var keywordClickListener: KeywordClickListener? = null

    // 작품 리스트 아이템 추가
    fun addList(bookCode: String) {
        // The new row is appended, so lastIndex is its position.
        items.add(SearchAdapterItem.ListItem(bookCode))
        notifyItemInserted(items.lastIndex)
    }

    // 검색 작품 리스트에 아이템 추가
    fun addBook(books: List<Book>) {
        // Each Book is wrapped as a row. The old size is read before addAll so it marks where the
        // range starts: with 5 rows and 3 books, rows 5 to 7 are announced.
        books.map { SearchAdapterItem.BookItem(book = it) }
            .toList()
            .let {
                items.run {
                    val origin = size
                    addAll(it)
                    notifyItemRangeInserted(origin, it.size)
                }
            }
    }

    // 헤더타입 추가
    fun addHeader(title: SpannableStringBuilder) {
        items.run {
            add(SearchAdapterItem.Header(title))
            notifyItemInserted(lastIndex)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Header rows, and any other item type, fall into the else branch.
        return when(items[position]) {
            is SearchAdapterItem.BookItem -> VIEW_TYPE_BASE
            is SearchAdapterItem.ListItem -> VIEW_TYPE_LIST
            else -> VIEW_TYPE_HEADER
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_BASE -> {
                BookViewHolder(SearchBookView(parent.context))
            }
            VIEW_TYPE_LIST -> {
                ListViewHolder(BookListView(parent.context))
            }
            else -> {
                HeaderViewHolder(
                    createHeader(parent.context)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Records the holder so that later block and vote updates can reach the view at this
        // position.
        holders[position] = holder
        when (holder) {
            is BookViewHolder -> holder.bind()
            is ListViewHolder -> holder.bind()
            is HeaderViewHolder -> holder.bind()
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * 차단 상태 변경시 화면 갱신
     */
    fun checkBlock() {
        // Only book rows whose recorded holder is a BookViewHolder are checked, and list rows are
        // handed to their own holder. A row is redrawn only when its flag disagrees with
        // BookCodeSets.
        items.forEachIndexed { index, item ->
            val holder = holders[index]
            if (item is SearchAdapterItem.BookItem && holder is BookViewHolder) {
                when {
                    // For example, a book not yet flagged whose code is now in the blocked set
                    // gets is_blocked_book set to true, and its row is redrawn.
                    !item.book.is_blocked_book && BookCodeSets.isBlockedBook(item.book.book_code)-> {
                        item.book.is_blocked_book = true
                        notifyItemChanged(index)
                    }
                    item.book.is_blocked_book && BookCodeSets.isUnblockedBook(item.book.book_code) -> {
                        item.book.is_blocked_book = false
                        notifyItemChanged(index)
                    }
                }
            } else if (item is SearchAdapterItem.ListItem && holder is ListViewHolder) {
                holder.checkBlock()
            }
        }
    }

    /**
     * 투표시 화면 갱신
     */
    fun updateVoting(bookCode: String, isVoted: String) {
        // Every book row with a matching code has its vote value replaced and is redrawn. List
        // rows with a bound ListViewHolder update their own entries.
        items.forEachIndexed { index, item ->
            val holder = holders[index]
            if (item is SearchAdapterItem.BookItem) {
                if (item.book.book_code == bookCode) {
                    item.book.is_voted = isVoted
                    notifyItemChanged(index)
                    // This returns only from the lambda, so every matching BookItem changes and
                    // ListItems after it are still visited.
                    return@forEachIndexed
                }
            } else if (item is SearchAdapterItem.ListItem && holder is ListViewHolder) {
                holder.updateVoting(bookCode, isVoted)
            }
        }
    }

    /**
     * 리스트 모두 지움
     */
    fun clear() {
        highlightWord = ""
        introSelectPosition = -1
        items.clear()
        // List holders reset their inner view before the map is dropped, so that rebinding does
        // not show old content.
        holders.onEach {
            val holder = it.value
            if (holder is ListViewHolder) {
                holder.clear()
            }
        }
        holders.clear()
        // All rows are gone at once, so the whole data set is invalidated.
        notifyDataSetChanged()
    }

    /**
     * 헤더 만들기
     */
    private fun createHeader(context: Context): TextView {
        // Header TextView with 16dp start margin, 8dp top and bottom margins and 12sp text.
        return TextView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { params ->
                params.setMargins(
                    DensityUtils.dpToPx(16f).toInt(),
                    DensityUtils.dpToPx(8f).toInt(),
                    0,
                    DensityUtils.dpToPx(8f).toInt()
                )
            }
            textSize = 12f
        }
    }

    fun setKeywordClickListener(listener: KeywordClickListener) {
        keywordClickListener = listener
    }

    /**
     * 작품 아이템
     */
    inner class BookViewHolder(private val root: SearchBookView) : RecyclerView.ViewHolder(root) {

        fun bind() {
            // A holder that is no longer attached to a position reports NO_POSITION; indexing
            // items with it would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return
            }
            val item = items[adapterPosition]

            // Guards against a row whose type no longer matches this holder.
            if (item !is SearchAdapterItem.BookItem) {
                return
            }

            root.setBook(item.book)
            root.bind(highlightWord)

            // Only the row whose position equals introSelectPosition shows the expanded intro with
            // the touch handler; every other row shows the base intro.
            if (adapterPosition == introSelectPosition) {
                root.bindExtensionIntro(introTouchListener)
            } else {
                root.bindBaseIntro()
            }
            root.setKeywordClick(keywordClickListener)
            root.setIntroClick(introClick)
        }

        /**
         * 작품 줄거리를 펼쳤을 경우 스크롤 모션 처리
         */
        @SuppressLint("ClickableViewAccessibility")
        private val introTouchListener = View.OnTouchListener { v, event ->
            when {
                // A single tap on the expanded intro collapses it by resetting the shared position
                // and redrawing this row.
                singleTapDetector.onTouchEvent(event) -> {
                    introSelectPosition = -1
                    notifyItemChanged(adapterPosition)
                    true
                }
                else -> {
                    // 펼쳐졌을 경우 부모 ScrollView 이동 방지
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    // Returning false lets the intro view itself keep handling the event, such as
                    // scrolling its text.
                    false
                }
            }
        }

        /**
         * 작품 소개 클릭시 해당 아이템의 소개를 펼치고 이전에 펼친 아이템은 갱신
         */
        private val introClick = View.OnClickListener {
            // Clicking a row that is not already expanded makes it the expanded row. If row 2 was
            // open and row 5 is clicked, rows 2 and 5 are both redrawn, so 2 collapses and 5
            // expands. Clicking the already expanded row changes nothing here.
            if (adapterPosition != introSelectPosition) {
                val prev = introSelectPosition
                introSelectPosition = adapterPosition
                if (prev != -1) notifyItemChanged(prev)
                notifyItemChanged(introSelectPosition)
            }
        }

        // 싱글 탭 감지용
        private val singleTapDetector = GestureDetectorCompat(
            root.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // Returning true makes onTouchEvent report true for a completed single tap.
                    return true
                }
            }
        )


    }

    /**
     * 작품 리스트 아이템
     */
    inner class ListViewHolder(private val root: BookListView) : RecyclerView.ViewHolder(root) {
        /**
         * Same position and type guards as the book holder. The book code is set before loadBook
         * so that the load uses it.
         */
        fun bind() {
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return
            }
            val item = items[adapterPosition]

            if (item !is SearchAdapterItem.ListItem) {
                return
            }

            root.setBook(item.bookCode)
            root.loadBook()
        }

        /**
         * 리스트 뷰 초기화
         */
        fun clear() {
            // Called from the adapter's clear before the holder map is emptied.
            root.init()
        }

        /**
         * 차단 상태 변경시 화면 갱신
         */
        fun checkBlock() {
            root.checkBlock()
        }

        /**
         * 투표시 화면 갱신
         */
        fun updateVoting(bookCode: String, isVoted: String) {
            root.updateVoted(bookCode, isVoted)
        }
    }

    /**
     * 헤더 아이템
     */
    inner class HeaderViewHolder(private val root: TextView) : RecyclerView.ViewHolder(root) {
        /**
         * Same position and type guards as the other holders; the title keeps its spans when set
         * as text.
         */
        fun bind() {
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return
            }
            val item = items[adapterPosition]

            if (item !is SearchAdapterItem.Header) {
                return
            }

            root.text = item.title
        }
    }
}
