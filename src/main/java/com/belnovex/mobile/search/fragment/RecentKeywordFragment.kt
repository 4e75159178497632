/*
 * Keeps a history of search keywords in the SearchLatestQueryList table, shows it in a list, and
 * lets the user turn saving on or off or clear it. Every database step calls DatabaseHelper.init,
 * opens a connection, runs one statement, and releases it in finally; errors are logged and not
 * rethrown. saveQuery removes any row with the same text, inserts it with a timestamp, trims the
 * table, and reloads. setRecentKeyword rebuilds the adapter from the table and switches between
 * the list header (layoutOne) and the empty view (layoutTwo). binding is set in onCreateView, so
 * any call that touches it must come after that.
 */
package com.belnovex.mobile.search.fragment

import android.database.SQLException
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.booklist.BookListDatabase
import app.booklist.DatabaseHelper
import app.prefs.PrefsHelper
import app.ui.binding.SettingsBaseBinding
import app.util.AppUtils
import com.belnovex.mobile.R
import com.belnovex.mobile.search.adapter.KeywordAdapter
import com.belnovex.mobile.search.model.ItemSearchQuery
import java.net.URLEncoder

class RecentKeywordFragment : Fragment() {
    private lateinit var binding: SettingsBaseBinding
    /**
     * Created with the fragment rather than with the view, so setItemClickListener can run before
     * the view exists.
     */
    private val keywordAdapter: KeywordAdapter = KeywordAdapter()

    /**
     * Attached to layoutOne in init, so v is that layout. The whole table is cleared, the list is
     * reloaded and shows the empty view, and the clicked layout is hidden. A failed delete is only
     * logged, and the reload still runs.
     */
    val deleteAllListener = View.OnClickListener { v ->
        DatabaseHelper.init(activity)
        DatabaseHelper.open()?.let {
            try {
                Log.d("TESTDOE", "query : DELETE FROM SearchLatestQueryList")
                it.execSQL("DELETE FROM SearchLatestQueryList")
            } catch (e: SQLException) {
                // The stack frame at index 2 of the current thread is passed to logError as the
                // location text.
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                Log.d("TESTDOE", "에러2:$e")
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                Log.d("TESTDOE", "에러2:$e")
            } finally {
                // Release sits in finally, so the connection is handed back whether the statement
                // succeeds or throws.
                DatabaseHelper.init(activity)
                DatabaseHelper.release()
            }
        }

        setRecentKeyword()
        v.visibility = View.GONE
    }

    // Removes saved keywords that are older than three months.
    private fun checkMonthRecentKeyword() {
        // This reads the adapter's items, not the table, so setRecentKeyword must run first. With
        // nothing loaded, nothing is pruned.
        if (keywordAdapter.item.isNullOrEmpty()) {
            return
        } else {
            keywordAdapter.item.forEach {
                val date = it.date
                val currentDate = AppUtils.formatNow("yyyyMMddHHmmss")
                val pastDate =
                    AppUtils.parseDateTime(AppUtils.reformatDate(AppUtils.addMonths(-3, currentDate), "yyyyMMddHHmmss", "yyyyMMddHHmmss"))
                val currentDateValue =
                    AppUtils.parseDateTime(AppUtils.reformatDate(currentDate, "yyyyMMddHHmmss", "yyyyMMddHHmmss"))
                // The stored date must use the same yyyyMMddHHmmss layout that saveQuery writes,
                // or parsing fails and the null assertion below throws.
                val query = AppUtils.parseDateTime(AppUtils.reformatDate(date, "yyyyMMddHHmmss", "yyyyMMddHHmmss"))
                // Only entries after three months ago and up to now are kept. An entry dated
                // exactly three months ago, or in the future, is deleted.
                if (!(pastDate!!.time < query!!.time && query.time <= currentDateValue!!.time)) {
                    // Only the table changes here, and the adapter keeps the old rows. This is why
                    // onViewCreated reloads after pruning.
                    BookListDatabase.deleteSearchQuery(activity!!, it.query, date)
                }
            }
        }
    }

    private fun init() {
        // The switch is set from the saved preference before its listener is attached. Setting
        // isChecked therefore does not fire saveCheckListener and write the same value back.
        binding.recyclerView.adapter = keywordAdapter
        binding.layoutThree.setOnTouchListener(hideKeyboardListener)
        binding.layoutOne.setOnClickListener(deleteAllListener)

        val isSaveKeyword = PrefsHelper.getBoolean(activity, "search_save_keyword")
        binding.switchView.isChecked = isSaveKeyword
        binding.switchView.setOnCheckedChangeListener(saveCheckListener)
    }

    /**
     * Turning saving off only hides the list. Stored rows stay in the table and show again when it
     * is turned back on.
     */
    @JvmField val saveCheckListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        PrefsHelper.putBoolean(activity, "search_save_keyword", isChecked)
        setVisibleRecentView(isChecked)
    }

    /**
     * When on, the list is shown, with layoutOne if the adapter has rows and layoutTwo if it is
     * empty. When off, the list is hidden and layoutTwo is always shown. The title text differs
     * between the two states.
     */
    private fun setVisibleRecentView(isChecked: Boolean) {
        if (isChecked) {
            if (keywordAdapter.itemCount > 0) {
                binding.layoutOne.visibility = View.VISIBLE
                binding.layoutTwo.visibility = View.GONE
            } else {
                binding.layoutOne.visibility = View.GONE
                binding.layoutTwo.visibility = View.VISIBLE
            }
            binding.recyclerView.visibility = View.VISIBLE
            binding.titleView.text = resources.getString(R.string.search_notice_recent_keyword_off2)
        } else {
            binding.layoutTwo.visibility = View.VISIBLE
            binding.layoutOne.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            binding.titleView.text = resources.getString(R.string.search_notice_recent_keyword_off)
        }
    }

    /**
     * The keyboard is hidden only on ACTION_DOWN. Returning false leaves the touch unconsumed, so
     * the view still handles it as usual.
     */
    private val hideKeyboardListener = View.OnTouchListener { view, motionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            AppUtils.hideSoftKeyboard(context!!, null)
        }
        view.performClick()
        false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is assigned here. saveQuery, setRecentKeyword and the other binding users throw
        // if called before the view is created.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recent_keyword, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters. Listeners and the switch are set up first, rows are loaded, stale rows
        // are deleted using that list, the list is reloaded, and finally visibility follows the
        // switch.
        init()
        setRecentKeyword()
        checkMonthRecentKeyword()
        setRecentKeyword()
        setVisibleRecentView(binding.switchView.isChecked)
    }

    fun saveQuery(query: String) {
        // Nothing is stored while saving is switched off.
        if (!binding.switchView.isChecked) {
            return
        }

        // The text is stored URL-encoded, so "kotlin book" is saved as "kotlin+book".
        // setRecentKeyword hands this encoded text to the adapter.
        val encodedQuery = URLEncoder.encode(query, "UTF-8")

        DatabaseHelper.init(activity)
        // Set to true when a row with the same encoded text already exists. That row is then
        // deleted before the new insert.
        var insert = false
        DatabaseHelper.open()?.let {
            try {
                val queryText = "SELECT COUNT(*) FROM SearchLatestQueryList WHERE _query =\"$encodedQuery\""
                Log.d("TESTDOE", "query : $queryText")
                val cursor = it.rawQuery(queryText, null)
                // COUNT(*) always returns exactly one row, so one moveToNext reaches it.
                cursor.moveToNext()

                if (cursor.getString(0).toInt() > 0) {
                    insert = true
                }
                cursor.close()
            } catch (e: SQLException) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                Log.d("TESTDOE", "에러1:$e")
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                Log.d("TESTDOE", "에러1:$e")
            } finally {
                DatabaseHelper.init(activity)
                DatabaseHelper.release()
            }
        }

        // An existing entry is removed so the keyword is stored again as the newest one.
        if (insert) {
            DatabaseHelper.init(activity)
            DatabaseHelper.open()?.let {
                try {
                    val queryText = "DELETE FROM SearchLatestQueryList WHERE _query = \"$encodedQuery\""
                    Log.d("TESTDOE", "query : $queryText")
                    it.execSQL(queryText)
                } catch (e: SQLException) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    Log.d("TESTDOE", "에러2:$e")
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    Log.d("TESTDOE", "에러2:$e")
                } finally {
                    DatabaseHelper.init(activity)
                    DatabaseHelper.release()
                }
            }
        }

        // This timestamp is the value checkMonthRecentKeyword later parses to decide a row's age.
        val date = AppUtils.formatNow("yyyyMMddHHmmss")

        DatabaseHelper.init(activity)
        DatabaseHelper.open()?.let {
            try {
                // _id is not given here. setRecentKeyword and the trim below order by _id,
                // treating the highest as newest.
                var query = "INSERT INTO SearchLatestQueryList (_query, _date) VALUES ('$encodedQuery'"
                query += ", '$date'"
                query += " )"
                it.execSQL(query)
            } catch (e: SQLException) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                Log.d("TESTDOE", "에러:$e")
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                Log.d("TESTDOE", "에러:$e")
            } finally {
                DatabaseHelper.init(activity)
                DatabaseHelper.release()
            }
        }

        // Drops the oldest entry once the history holds 50 or more keywords.
        if (BookListDatabase.countSearchQueries(activity) >= 50) {
            DatabaseHelper.init(activity)
            DatabaseHelper.open()?.let {
                try {
                    val queryText =
                        "DELETE FROM SearchLatestQueryList WHERE _id = ( SELECT _id from SearchLatestQueryList ORDER bY _id ASC LIMIT 1)"
                    Log.d("JDOE", "query : $queryText")
                    it.execSQL(queryText)
                } catch (e: SQLException) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    Log.d("JDOE", "에러2:$e")
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    Log.d("JDOE", "에러2:$e")
                } finally {
                    DatabaseHelper.init(activity)
                    DatabaseHelper.release()
                }
            }
        }

        setRecentKeyword()
    }

    fun setItemClickListener(listener: KeywordAdapter.RecentItemEventListener) {
        // The listener is stored on the adapter, so it works even when set before the view exists.
        keywordAdapter.itemEventListener = listener
    }

    /**
     * Reads every row, newest _id first, into a fresh list and replaces the adapter's items with
     * it. Column 1 is the query text and column 2 the date, and column 0 is not read. If the read
     * fails partway, whatever was collected is shown.
     */
    fun setRecentKeyword() {
        DatabaseHelper.init(activity)
        val list: ArrayList<ItemSearchQuery> = ArrayList<ItemSearchQuery>()
        DatabaseHelper.open()?.let {
            try {
                val cursor = it.rawQuery("SELECT * FROM SearchLatestQueryList ORDER BY _id DESC", null)
                if (cursor != null) {
                    // The loop runs cursor.count times, and each moveToNext steps to the next row
                    // starting from before the first.
                    for (i in 0 until cursor.count) {
                        cursor.moveToNext()

                        val query = cursor.getString(1)
                        val date = cursor.getString(2)

                        list.add(ItemSearchQuery(query, date))
                    }
                    cursor.close()
                }

                Log.d("JDOE", "query : SELECT * FROM SearchLatestQueryList ORDER BY _id DESC")
            } catch (e: SQLException) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                Log.d("JDOE", "에러:$e")
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                Log.d("JDOE", "에러:$e")
            } finally {
                DatabaseHelper.init(activity)
                DatabaseHelper.release()
            }
        }

        // This depends only on whether rows were found, not on the switch. The caller in
        // onViewCreated calls setVisibleRecentView afterwards.
        if (list.isEmpty()) {
            binding.layoutTwo.visibility = View.VISIBLE
            binding.layoutOne.visibility = View.GONE
        } else {
            binding.layoutOne.visibility = View.VISIBLE
            binding.layoutTwo.visibility = View.GONE
        }

        keywordAdapter.setItem(list)
    }
}
