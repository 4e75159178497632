/*
 * Shows the results of a book search in a sortable list with five search-type tabs, and switches
 * to RecommendLoadService or BestLoadService when the search returns nothing. onViewCreated binds
 * the views and calls requestData. requestData copies the ItemSearchParams from the fragment
 * arguments into the query loader, but only while the adapter is empty, and then calls loadData.
 * Each loadData callback fills in the tab counts, appends books and runs checkEmpty, which may
 * replace bookLoader. Scrolling to the bottom asks for the next page. Tab and sort choices go to
 * the host through SearchResultListener, and the host must call initPage before requestData to
 * start a new search.
 */
package com.belnovex.mobile.search.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.auth2.UserManager
import com.belnovex.mobile.R
import com.belnovex.mobile.retrofit.model.Book
import com.belnovex.mobile.search.adapter.SearchResultAdapter
import com.belnovex.mobile.search.service.BaseBookLoadService
import com.belnovex.mobile.search.service.BestLoadService
import com.belnovex.mobile.search.service.QueryLoadService
import com.belnovex.mobile.search.service.RecommendLoadService
import com.belnovex.mobile.view.login.ActivityLogIn
import app.ui.binding.SearchResultBindingBase
import app.ui.dialog.SearchPickerSheet
import event.AwardEvent
import app.util.StringHelpers
import app.model.ItemSearchParams
import app.popup.NotificationScrollListener
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.util.AppUtils

class SearchResultFragment : Fragment() {
    private lateinit var binding: SearchResultBindingBase

    private val adapterSearchResult = SearchResultAdapter()

    /**
     * Receives tab and sort choices. When it is null, tabClick and the sort picker do nothing.
     */
    private var searchResultListener: SearchResultListener? = null


    /**
     * Shared by every scroll of resultList. It also drives paging, because reaching the bottom
     * calls loadData on whichever loader is current.
     */
    private val scrollListener : RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The keyboard hides as soon as the user starts dragging the list.
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                AppUtils.hideSoftKeyboard(context!!, null)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Forward scroll events to the shared listener, creating it on first use
            if (NotificationScrollListener.instance == null) {
                NotificationScrollListener.instance = NotificationScrollListener()
            }
            NotificationScrollListener.instance.onScrolled(recyclerView, dx, dy)

            // canScrollVertically(1) is false once the last row is fully shown. RecyclerView also
            // calls onScrolled with a zero delta after layout, so the dy check stops a layout pass
            // alone from fetching another page.
            if (!recyclerView.canScrollVertically(1) && dy != 0) {
                loadData()
            }
        }
    }

    /**
     * Swapped at run time: QueryLoadService while searching, and RecommendLoadService or
     * BestLoadService after an empty result. loadData and checkEmpty choose their behaviour by
     * testing this type.
     */
    private var bookLoader: BaseBookLoadService = QueryLoadService()
    /**
     * Search text taken from the arguments. It is used for result highlighting and the
     * empty-result message.
     */
    private var query = ""

    private val loginClickListener: View.OnClickListener = View.OnClickListener {
        startActivity(Intent(activity, ActivityLogIn::class.java))
        activity!!.overridePendingTransition(0, 0)
    }

    private fun init() {
        bookLoader = QueryLoadService()

        binding.loginText.paintFlags = binding.loginText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.resultList.adapter = adapterSearchResult
        binding.resultList.addOnScrollListener(scrollListener)
        (binding.resultList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding.loginText.setOnClickListener(loginClickListener)
        binding.orderButton.setOnClickListener { showPicker() }
        // Tabs pass indexes 0 to 4. setTabView uses the same order to highlight the active tab.
        binding.tabAll.setOnClickListener { tabClick(0) }
        binding.tabSubject.setOnClickListener { tabClick(1) }
        binding.tabWriter.setOnClickListener { tabClick(2) }
        binding.tabKeyword.setOnClickListener { tabClick(3) }
        binding.tabIntro.setOnClickListener { tabClick(4) }

        // The same restriction check also decides in checkEmpty which fallback loader runs, so
        // this heading matches the fallback list.
        if (AppUtils.isBookCategoryUnrestricted(context!!)) {
            val builder = StringHelpers.appendColored(SpannableStringBuilder("당신의 "), "취향을 저격할", Color.parseColor("#4386DC")).append(" 작품은 어떠세요?")
            binding.recommendTitle.text = builder
        } else {
            val sortKeyWord = "투데이베스트"
            val defFormat = "투데이베스트 작품은 어떠세요?"
            binding.recommendTitle.text = defFormat
            val builder = StringHelpers.appendColored(SpannableStringBuilder(), sortKeyWord, Color.parseColor("#4386DC")).append(" 작품은 어떠세요?")
            binding.recommendTitle.text = builder
        }
    }

    private fun initRequester() {
        // Runs only for a fresh list, so calling requestData again while results are shown keeps
        // the current parameters and page. initPage clears the adapter to allow a new setup.
        if (adapterSearchResult.isEmptyData) {
            binding.appBar.setExpanded(true, false)

            val args = arguments
            // With no arguments, a default ItemSearchParams is used, and query becomes empty when
            // its query is null.
            val reqParam = args?.getParcelable<ItemSearchParams>(BUNDLE_KEY_SEARCH_ITEM) ?: ItemSearchParams()
            query = reqParam.query ?: ""
            adapterSearchResult.highlightWord = query

            if (bookLoader is QueryLoadService) (bookLoader as QueryLoadService).setRequester(context, reqParam)

            // The sort key's position in sortKeys selects the matching entry in sortLabels, so the
            // two lists must stay in the same order.
            val sortPosition = BookViewerUtils.sortKeys.indexOf(reqParam.sortKey)
            val sortText = BookViewerUtils.sortLabels[sortPosition]
            binding.orderText.text = sortText

            // When searchType is not in searchTypeKeys, indexOf gives -1 and setTabView leaves
            // every tab dimmed.
            val pos =  BookViewerUtils.searchTypeKeys.indexOf(reqParam.searchType)
            setTabView(pos)
        }
    }

    private fun checkEmpty() {
        // Only an empty search result triggers the fallback. Once bookLoader has been replaced,
        // this early return stops an empty fallback list from replacing the loader again and
        // looping.
        if (bookLoader !is QueryLoadService) {
            return
        }
        if (adapterSearchResult.isEmptyData) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.resultLayout.visibility = View.GONE
            val builder = StringHelpers.appendColored(SpannableStringBuilder(), query, Color.parseColor("#4386DC")).append("를(을) 포함하는 검색 결과가 없습니다.")
            binding.emptyMessage.text = builder
            // No results: fall back to recommended or best books
            if (AppUtils.isBookCategoryUnrestricted(context!!)) {
                // For example, a search with no hits on an unrestricted account shows the empty
                // message and then loads RecommendLoadService books into the same adapter.
                bookLoader = RecommendLoadService()
            } else {
                bookLoader = BestLoadService()
            }
            loadData()
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.resultLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Resets state so the next requestData re-reads the arguments. Any callback still pending from
     * the old loader is ignored by the identity check in loadData.
     */
    fun initPage() {
        bookLoader = QueryLoadService()
        adapterSearchResult.clear()
    }

    fun tabClick(flag: Int) = searchResultListener?.onTabClick(flag)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_result, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Logged-in users at or above the stored age 19 have the adult notice hidden. Everyone
        // else, including logged-out users, sees it along with the login link.
        if (UserManager.hasValidToken(context)) {
            binding.loginText.visibility = View.GONE
            var age = PrefsHelper.getInt(context, "int_user_age")
            if (age >= 19) {
                binding.adultNotice.visibility = View.GONE
            } else {
                binding.adultNotice.visibility = View.VISIBLE
            }
        } else {
            binding.loginText.visibility = View.VISIBLE
            binding.adultNotice.visibility = View.VISIBLE
        }

        // Rebinds all rows when favorites are stored, so favorite marks changed on other screens
        // show on return.
        if (PrefsHelper.getJsonLength(context, "str_user_local_reg_favorite") > 0) {
            adapterSearchResult.notifyDataSetChanged()
        }

        adapterSearchResult.checkBlock()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        requestData()
    }

    fun requestData() {
        initRequester()
        loadData()
    }

    private fun loadData() {
        // more is true only when a fallback loader starts on an empty adapter, so loadBook
        // receives false in that case and true for every query load and every later fallback page.
        val more = bookLoader !is QueryLoadService && adapterSearchResult.isEmptyData
        // Captures the loader that this request belongs to, so the callback can compare it against
        // bookLoader after the answer arrives.
        val loader = bookLoader
        bookLoader!!.loadBook(context, !more) { books: List<Book> ->
            if (activity == null) return@loadBook
            // An answer for a loader that initPage has since replaced belongs to an earlier search.
            if (loader !== bookLoader) return@loadBook
            // Tab counts and the event book come from the query loader's last response. Fallback
            // loaders update only the list.
            if (bookLoader is QueryLoadService) {
                val totalCnt = (bookLoader as QueryLoadService).totalCnt
                binding.allCount.text = "(" + totalCnt.keyword_cnt.all + ")"
                binding.subjectCount.text = "(" + totalCnt.keyword_cnt.subject + ")"
                binding.writerCount.text = "(" + totalCnt.keyword_cnt.writer_nickname + ")"
                binding.keywordCount.text = "(" + totalCnt.keyword_cnt.keyword + ")"
                binding.introCount.text = "(" + totalCnt.keyword_cnt.intro + ")"

                val eventBook = (bookLoader as QueryLoadService).eventBook
                // An event book with a non-empty code is added before the page's own books and is
                // also registered through addList.
                if (eventBook.book_code.isNotEmpty()) {
                    adapterSearchResult.addBook(listOf(eventBook))
                    adapterSearchResult.addList(eventBook.book_code)
                }
            }
            // Books are appended, not replaced, so scroll-triggered pages build up in the list.
            adapterSearchResult.addBook(books)
            // Runs after every callback, so a query whose first page is empty switches to the
            // fallback loader at once.
            checkEmpty()
        }
    }

    fun setKeywordClickListener(keywordClickListener: SearchResultAdapter.KeywordClickListener) {
        adapterSearchResult.setKeywordClickListener(keywordClickListener)
    }

    /**
     * Dims all ten count and label views, then brightens the pair for pos. Any pos outside 0 to 4
     * leaves all tabs dimmed.
     */
    private fun setTabView(pos: Int) {
        binding.allCount.setTextColor(Color.parseColor("#4DFFFFFF"))
        binding.subjectCount.setTextColor(Color.parseColor("#4DFFFFFF"))
        binding.writerCount.setTextColor(Color.parseColor("#4DFFFFFF"))
        binding.keywordCount.setTextColor(Color.parseColor("#4DFFFFFF"))
        binding.introCount.setTextColor(Color.parseColor("#4DFFFFFF"))
        binding.allLabel.setTextColor(Color.parseColor("#4DFFFFFF"))
        binding.subjectLabel.setTextColor(Color.parseColor("#4DFFFFFF"))
        binding.writerLabel.setTextColor(Color.parseColor("#4DFFFFFF"))
        binding.keywordLabel.setTextColor(Color.parseColor("#4DFFFFFF"))
        binding.introLabel.setTextColor(Color.parseColor("#4DFFFFFF"))

        when(pos) {
            0 -> {
                binding.allCount.setTextColor(Color.parseColor("#FFFFFF"))
                binding.allLabel.setTextColor(Color.parseColor("#FFFFFF"))
            }
            1 -> {
                binding.subjectCount.setTextColor(Color.parseColor("#FFFFFF"))
                binding.subjectLabel.setTextColor(Color.parseColor("#FFFFFF"))
            }
            2 -> {
                binding.writerCount.setTextColor(Color.parseColor("#FFFFFF"))
                binding.writerLabel.setTextColor(Color.parseColor("#FFFFFF"))
            }
            3 -> {
                binding.keywordCount.setTextColor(Color.parseColor("#FFFFFF"))
                binding.keywordLabel.setTextColor(Color.parseColor("#FFFFFF"))
            }
            4 -> {
                binding.introCount.setTextColor(Color.parseColor("#FFFFFF"))
                binding.introLabel.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
    }

    fun showPicker() {
        // The picked index is passed to the host unchanged. The host is expected to rebuild the
        // arguments and restart the search.
        SearchPickerSheet({ index, _ -> searchResultListener?.onOrderbyPick(index) }, "정렬기준").show(childFragmentManager, null)
    }

    fun setSearchResultListener(searchResultListener: SearchResultListener) {
        this.searchResultListener = searchResultListener
    }

    interface SearchResultListener {
        fun onTabClick(tabNo: Int)
        fun onOrderbyPick(position: Int)
    }

    /**
     * Marks the voted book in the adapter by its code, passing the string "true" as the vote
     * state.
     */
    fun updateVotingResult(result: AwardEvent) {
        adapterSearchResult.updateVoting(result.bookCode, "true")
    }
    companion object {
        /**
         * Arguments key under which the host supplies the ItemSearchParams read by initRequester.
         */
        const val BUNDLE_KEY_SEARCH_ITEM = "bundle_key_search_item"
    }
}
