/*
 * Shows one search-result book in an inflated layout and handles its taps. The book comes in
 * through setBook (bindBook from Java) and must be set before bind, the intro binders or any
 * click, because each of them reads the lateinit property. bind fills the title, writer, cover,
 * keywords and favorite icon, while the intro is filled on its own by bindBaseIntro or
 * bindExtensionIntro. Row, cover and favorite taps all go through static companion functions that
 * take the view and read its current book.
 */
package com.belnovex.mobile.search.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import app.analytics.AnalyticsLogger
import app.net.HttpResponse2
import app.net.ImageLoader
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.prefs.ApiRequests
import app.util.AppUtils
import app.util.GlideUtils
import app.util.RequestCounter
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.retrofit.model.Book
import com.belnovex.mobile.search.adapter.SearchResultAdapter

/**
 * One book of the search results: cover, title (the searched word highlighted), writer, intro
 * (two lines, or the whole intro scrolling in place once tapped), keywords and the favorite
 * button. A tap on the row or the cover opens the book.
 */
class SearchBookView : FrameLayout {

    lateinit var book: Book

    private val cover: ImageView
    private val titleText: TextView
    private val writerText: TextView
    private val introText: TextView
    private val keywordLayout: LinearLayout
    private val favoriteImage: ImageView

    private var keywordClickListener: SearchResultAdapter.KeywordClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * With no primary constructor, this block runs in both secondary constructors after the super
     * call, so the children are inflated and found in either case.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_book, this, true)
        cover = findViewById(R.id.iview_search_book_cover)
        titleText = findViewById(R.id.tview_search_book_title)
        writerText = findViewById(R.id.tview_search_book_writer)
        introText = findViewById(R.id.tview_search_book_intro)
        keywordLayout = findViewById(R.id.llayout_search_book_keyword)
        favoriteImage = findViewById(R.id.iview_search_book_favorite)
        setOnClickListener { onClickView(this, it) }
        cover.setOnClickListener { onCoverClick(this, it) }
        favoriteImage.setOnClickListener { onFavoriteClick(this, it) }
    }

    /**
     * The lateinit property already generates a JVM setter named setBook, so this function needs
     * another JVM name to avoid the clash.
     */
    @JvmName("bindBook")
    fun setBook(book: Book) {
        this.book = book
    }

    fun bind(highlightWord: String?) {
        val title = SpannableStringBuilder(book.subject)
        if (!highlightWord.isNullOrEmpty()) {
            // Only the first match is highlighted and the match is case-sensitive: for the subject
            // "Moon and Moon" and the word "Moon", only characters 0 to 4 are colored.
            val start = book.subject.indexOf(highlightWord)
            if (start >= 0) {
                title.setSpan(ForegroundColorSpan(Color.parseColor("#4386DC")), start, start + highlightWord.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        titleText.text = title
        writerText.text = book.writer_name
        GlideUtils.getGlideRequests(context).load(book.book_img).into(cover)
        // Old keyword views are removed first because the same view can be bound again to another
        // book.
        keywordLayout.removeAllViews()
        for (keyword in book.keyword) {
            val keywordText = TextView(context)
            keywordText.text = "#$keyword"
            // Padding is given in pixels, 16 on the right, to separate the keywords.
            keywordText.setPadding(0, 0, 16, 0)
            keywordText.setOnClickListener { keywordClickListener?.keywordClick(keyword) }
            keywordLayout.addView(keywordText)
        }
        updateFavorite()
    }

    fun bindExtensionIntro(touchListener: View.OnTouchListener) {
        introText.text = book.intro
        introText.maxLines = Int.MAX_VALUE
        introText.movementMethod = ScrollingMovementMethod()
        introText.setOnTouchListener(touchListener)
    }

    fun bindBaseIntro() {
        introText.text = book.intro
        introText.maxLines = 2
        // Undoes each setting of bindExtensionIntro, so a rebound row keeps neither the scrolling
        // nor the old touch listener.
        introText.movementMethod = null
        introText.setOnTouchListener(null)
    }

    fun setKeywordClick(listener: SearchResultAdapter.KeywordClickListener?) {
        keywordClickListener = listener
    }

    fun setIntroClick(listener: View.OnClickListener) {
        introText.setOnClickListener(listener)
    }

    private fun updateFavorite() {
        favoriteImage.setImageResource(if (book.is_favorite) R.drawable.ic_search_book_favorite_on else R.drawable.ic_search_book_favorite_off)
    }

    companion object {
        /** Opens the book's detail screen; a study book only shows the notice. */
        @JvmStatic
        fun onCoverClick(searchBookView: SearchBookView, view: View) {
            val context = searchBookView.context
            val book = searchBookView.book
            if (book.is_study) {
                // The notice returns before any navigation, so a study book never opens its detail
                // screen from here.
                BelnovexAlertDialog.showDialog(context, message = context.resources.getString(R.string.list_basic_notice_is_study), secondBtnAction = {})
                return
            }
            val intent = Intent(context, ActivityBookDetail::class.java)
            intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(context, ""))
            intent.putExtra("book_code", book.book_code)
            intent.putExtra("detail_tab_type", "chapter")
            context.startActivity(intent)
            // The cast requires the view's context to be an Activity; FragmentActivity is also
            // required by onFavoriteClick.
            AppUtils.overrideLeftSlideAnimation(context as Activity)
        }

        /** A tap on the row does what a tap on the cover does. */
        @JvmStatic
        fun onClickView(searchBookView: SearchBookView, view: View) {
            onCoverClick(searchBookView, view)
        }

        /** Sends the favorite setting of the book; on success the button shows the new state. */
        @JvmStatic
        fun onFavoriteClick(searchBookView: SearchBookView, view: View) {
            val activity = searchBookView.context as FragmentActivity
            val book = searchBookView.book
            val request = ApiRequests.setBookFavorite(activity, searchBookView.book.book_code)
            val requestId = RequestCounter.INSTANCE.number + 4000000
            ImageLoader.obtain(activity, LoaderManager.getInstance(activity)).enqueue(requestId, request, object : ResponseListener {
                override fun OnNetDataComplete(response: HttpResponse2?) {
                    if (ResponseHandler2.handleResponse(response, true, true)) {
                        // The new state is the local flag flipped, not a value read from the
                        // response.
                        book.is_favorite = !book.is_favorite
                        // The view may have been bound to another book while the request ran; the
                        // icon is redrawn only if it still shows this book, but the captured
                        // book's flag changes either way.
                        if (searchBookView.book === book) searchBookView.updateFavorite()
                    }
                }
            }, true)
        }
    }
}
