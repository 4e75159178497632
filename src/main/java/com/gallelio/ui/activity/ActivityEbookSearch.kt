package com.gallelio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * Searches the text of the open book's chapters. A picked result goes back to FolioActivity
 * (request code 101) with the chapter index and the query.
 */
class ActivityEbookSearch : AppCompatActivity() {

    lateinit var searchInput: EditText
    private lateinit var adapter: ArrayAdapter<String>
    private val resultChapters = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        searchInput = EditText(this)
        searchInput.isSingleLine = true
        searchInput.hint = "검색어를 입력해주세요."
        searchInput.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchInput.setText(intent.getStringExtra("BUNDLE_SAVE_SEARCH_QUERY") ?: "")
        searchInput.setOnEditorActionListener { _, actionId, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(searchInput.text.toString())
                true
            } else false
        }
        val list = ListView(this)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val data = Intent()
            data.putExtra(EXTRA_CHAPTER_INDEX, resultChapters[position])
            data.putExtra("BUNDLE_SAVE_SEARCH_QUERY", searchInput.text.toString())
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        root.addView(searchInput, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
    }

    /**
     * Lists each place the query occurs, with a few words around it.
     */
    fun search(query: String) {
        adapter.clear()
        resultChapters.clear()
        if (query.isBlank()) return
        val files = intent.getStringArrayListExtra(EXTRA_CHAPTER_FILES) ?: ArrayList()
        for ((index, path) in files.withIndex()) {
            val text = Html.fromHtml(File(path).readText(), Html.FROM_HTML_MODE_LEGACY).toString()
            var at = text.indexOf(query, 0, true)
            while (at >= 0) {
                val from = maxOf(0, at - 20)
                val to = minOf(text.length, at + query.length + 20)
                adapter.add("${index + 1}. " + text.substring(from, to).replace('\n', ' '))
                resultChapters.add(index)
                at = text.indexOf(query, at + query.length, true)
            }
        }
        adapter.notifyDataSetChanged()
    }

    companion object {
        const val EXTRA_CHAPTER_FILES = "BUNDLE_CHAPTER_FILES"
        const val EXTRA_CHAPTER_INDEX = "BUNDLE_CHAPTER_INDEX"
    }
}
