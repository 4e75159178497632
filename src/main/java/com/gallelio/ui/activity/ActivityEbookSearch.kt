/*
 * Builds its layout in code: a search bar with a button, a status line and a result list. The
 * chapter file paths from the intent become the local server's spine before it starts. A query
 * goes to SearchViewModel with the server's base URL and spine size, and results come back through
 * resultLiveData as a Bundle that show draws. The server is stopped in onDestroy.
 */
package com.gallelio.ui.activity

import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.reader.listeners.SearchFocusListener
import app.reader.listeners.SearchQueryListener
import app.reader.listeners.ViewClickDispatcher
import app.text.ResourceServer
import app.ui.CustomSearchView
import com.gallelio.viewmodels.SearchViewModel
import org.readium.r2.shared.Link
import org.readium.r2.shared.Locator
import org.readium.r2.streamer.ClientAppContext

/**
 * Searches the text of the open book's chapters through the book's local server (ResourceServer),
 * started here on the chapter files FolioActivity sends. A picked result goes back to FolioActivity
 * (request code 101) with the chapter index and the query.
 */
class ActivityEbookSearch : AppCompatActivity() {

    lateinit var searchView: CustomSearchView

    /**
     * The search view's text field.
     */
    lateinit var searchInput: EditText

    /**
     * True once the search field got focus, false again when a query is submitted.
     */
    var searchFocused: Boolean = false

    lateinit var viewModelSearch: SearchViewModel

    /**
     * search builds its URL from listeningPort, not from this constructor argument.
     */
    private val server = ResourceServer(0)
    private lateinit var statusView: TextView
    private lateinit var adapter: ArrayAdapter<CharSequence>
    /**
     * Kept in the same order as the adapter's rows, so a clicked list position indexes straight
     * into it.
     */
    private val results = ArrayList<Locator>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extra the spine stays empty, and every search is sent a spine size of 0.
        val files = intent.getStringArrayListExtra(EXTRA_CHAPTER_FILES) ?: ArrayList()
        // Spine order is the intent list's order; FolioActivity.openSearch builds that list in
        // chapter order, so a spine index is a chapter index.
        files.forEach { server.spine.add(Link(it, "application/xhtml+xml")) }
        ClientAppContext.a = applicationContext
        server.start()
        viewModelSearch = ViewModelProvider(this).get(SearchViewModel::class.java)

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val bar = LinearLayout(this)
        searchView = CustomSearchView(this)
        searchView.isIconified = false
        searchView.queryHint = "검색어를 입력해주세요."
        (getSystemService(SEARCH_SERVICE) as SearchManager).getSearchableInfo(componentName)
            ?.let { searchView.setSearchableInfo(it) }
        searchInput = searchView.findViewById(androidx.appcompat.R.id.search_src_text)
        // A query handed in under BUNDLE_SAVE_SEARCH_QUERY only fills the field; nothing is
        // searched until it is submitted.
        searchInput.setText(intent.getStringExtra("BUNDLE_SAVE_SEARCH_QUERY") ?: "")
        searchView.setOnQueryTextListener(SearchQueryListener(this))
        searchView.setOnQueryTextFocusChangeListener(SearchFocusListener(this))
        val searchButton = TextView(this)
        searchButton.text = "검색"
        searchButton.setPadding(32, 24, 32, 24)
        searchButton.setTextColor(Color.parseColor("#4386DC"))
        searchButton.setOnClickListener(ViewClickDispatcher(this, 0))
        // Zero width with weight 1 lets the search view take all the width the button leaves.
        bar.addView(searchView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(searchButton)
        statusView = TextView(this)
        statusView.setPadding(32, 8, 32, 8)
        val list = ListView(this)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val locator = results[position]
            val data = Intent()
            // The result's href is matched against the spine to get the chapter index; no match
            // gives -1, which FolioActivity.onActivityResult ignores.
            data.putExtra(EXTRA_CHAPTER_INDEX, server.spine.indexOfFirst { it.href == locator.href })
            data.putExtra("BUNDLE_SAVE_SEARCH_QUERY", searchInput.text.toString())
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(statusView)
        // Zero height with weight 1 lets the list fill the height below the bar and the status
        // line.
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        // Each Bundle replaces the whole list; with this activity as owner, delivery stops once it
        // is destroyed.
        viewModelSearch.resultLiveData.observe(this) { show(it) }
    }

    /**
     * The keyboard's search key (the search view's default submit, through the searchable
     * configuration) brings the query here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_SEARCH == intent.action) search(intent.getStringExtra(SearchManager.QUERY) ?: "")
    }

    override fun onDestroy() {
        // Only a running server is stopped.
        if (server.isRunning) server.stop()
        super.onDestroy()
    }

    /**
     * Searches every chapter for [query]; an empty query clears the results.
     */
    fun search(query: String) {
        // A query of only spaces counts as blank: the field is emptied and the results on screen
        // stay.
        if (query.isBlank()) {
            searchView.setQuery("", false)
            return
        }
        viewModelSearch.search("http://127.0.0.1:${server.listeningPort}/", server.spine.size, query)
    }

    /**
     * Lists the places found, each with the chapter number and the found words in bold.
     */
    private fun show(bundle: Bundle) {
        results.clear()
        // A Bundle without DATA leaves no rows.
        results.addAll(bundle.getParcelableArrayList<Locator>("DATA") ?: ArrayList())
        adapter.clear()
        for (locator in results) {
            // Rows are numbered by chapter from 1: a hit in spine entry 2 starts with "3. ", and
            // an href not in the spine gives "0. ".
            val line = SpannableStringBuilder("${server.spine.indexOfFirst { it.href == locator.href } + 1}. ")
            line.append(locator.text.before)
            // Only the highlight is bold; EXCLUSIVE_EXCLUSIVE keeps the text appended after it
            // from taking the span.
            line.append(locator.text.highlight, StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            line.append(locator.text.after)
            adapter.add(line)
        }
        // Set after the rows; any other value of LIST_VIEW_TYPE, or none, clears the status line.
        statusView.text = when (bundle.getString("LIST_VIEW_TYPE")) {
            "LOADING_VIEW" -> "검색 중입니다."
            "EMPTY_VIEW" -> "검색 결과가 없습니다."
            else -> ""
        }
    }

    companion object {
        /**
         * FolioActivity.openSearch puts the file paths under this key, and FolioActivity reads the
         * picked chapter back under EXTRA_CHAPTER_INDEX.
         */
        const val EXTRA_CHAPTER_FILES = "BUNDLE_CHAPTER_FILES"
        const val EXTRA_CHAPTER_INDEX = "BUNDLE_CHAPTER_INDEX"
    }
}
