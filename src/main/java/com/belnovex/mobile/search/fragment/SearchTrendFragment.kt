/*
 * Fills the search screen's RecyclerView with a trend list: an optional headed block of event
 * books, then pages of books from a load service. The category check picks the load service.
 * onViewCreated starts the event request only while the service is at page 1. That request calls
 * loadBook on success or failure, so the paged list follows the event block. The adapter and
 * service belong to the fragment, not the view, so loaded items survive a rebuilt view, and
 * reloadData swaps the service and starts over.
 */
package com.belnovex.mobile.search.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.prefs.PrefsHelper

import com.belnovex.mobile.R
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.BookList
import com.belnovex.mobile.retrofit.requester.RetrofitSearchV2
import com.belnovex.mobile.search.adapter.SearchResultAdapter
import com.belnovex.mobile.search.service.BaseBookLoadService
import com.belnovex.mobile.search.service.BestLoadService
import com.belnovex.mobile.search.service.RecommendLoadService

import app.util.StringHelpers

import event.AwardEvent

import app.util.AppUtils

import app.ui.binding.RecyclerBindingBase

/**
 * 작품검색 트랜드
 */
class SearchTrendFragment : Fragment() {

    private lateinit var binding: RecyclerBindingBase
    /**
     * Kept for the fragment's lifetime, so items already added stay when the view is rebuilt and
     * setLayout attaches the adapter again.
     */
    private val adapterSearchTrend = SearchResultAdapter()
    private val bookLoader = RetrofitSearchV2()
    /**
     * Set by initLoadService from onCreate or reloadData; loadBook copies it per request so late
     * replies can be matched to the current instance.
     */
    private lateinit var bookLoadService: BaseBookLoadService

    //region INIT
    //장르 제한 여부에 따라 추천 서비스 또는 베스트 서비스를 사용한다
    private fun initLoadService() {
        // An unrestricted category selects the recommend service, otherwise the best service;
        // loadBook repeats the same check to pick the header text.
        bookLoadService = if (AppUtils.isBookCategoryUnrestricted(context!!)) {
            RecommendLoadService()
        } else {
            BestLoadService()
        }
    }
    //endregion

    //region LOAD BOOK
    private fun loadBook() {

        // The service is copied when the call starts, so a swap in reloadData doesn't change which
        // service this request pages. The callback below compares it with the field and drops
        // results from a service that has since been replaced.
        val bookLoadService = bookLoadService
        // Only the first page is passed as not in loading: currentPage 1 gives false, 2 or 3 gives
        // true.
        val isInLoading = bookLoadService.currentPage != 1

        bookLoadService.loadBook(context, isInLoading) { books ->

            // 페이지 이탈한 경우임.
            if (activity == null) return@loadBook

            // Drops a reply from a service that reloadData has replaced, so its books don't land
            // in the cleared list.
            if (bookLoadService !== this@SearchTrendFragment.bookLoadService) return@loadBook

            // Title 설정.
            if (this@SearchTrendFragment.bookLoadService.currentPage == 2) {

                // The header is added only when currentPage reads 2 at callback time, so it
                // appears once, ahead of that reply's books.
                val tmpBookH = if (AppUtils.isBookCategoryUnrestricted(activity!!)) {
                    StringHelpers.appendColored(
                            SpannableStringBuilder("당신의 "),
                            "취향",
                            Color.parseColor("#4386DC")
                    ).append("을 저격할 작품")
                } else {
                    StringHelpers.appendColored(
                            SpannableStringBuilder(),
                            "선호장르",
                            Color.parseColor("#4386DC")
                    ).append(" 투데이 베스트")
                }

                adapterSearchTrend.addHeader(tmpBookH)
            }

            adapterSearchTrend.addBook(books)
        }
    }

    private fun loadEventBook() {

        val bookListRequest = RetrofitRequester.getBookListEoup(requireContext(), "eoup_rise", 2, 2)

        bookLoader.getBookList(bookListRequest, object : RetrofitDataListener<BookList> {
            override fun onFailed(code: Int, message: String) {
                // A failed event request still starts the paged list, just without the event
                // block.
                loadBook()
            }

            override fun onSuccess(data: BookList) {
                // An empty result adds neither header nor books.
                if (data.books.isNotEmpty()) {
                    val tmpBookH = StringHelpers.appendColored(
                            SpannableStringBuilder(),
                            "[이오업 프로젝트]",
                            Color.parseColor("#4386DC")
                    ).append(" 이달의 추천 작품")
                    adapterSearchTrend.addHeader(tmpBookH)
                    adapterSearchTrend.addBook(data.books)
                }

                // Runs after the event items are added, so the event block sits above the paged
                // books.
                loadBook()
            }
        })
    }
    //endregion

    //region SETTING
    private fun setLayout() = with(binding) {
        recyclerView.adapter = adapterSearchTrend
        recyclerView.addOnScrollListener(scrollListener)
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }
    //endregion

    //region LISTENER
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                // Starting a drag hides the soft keyboard.
                AppUtils.hideSoftKeyboard(context!!, null)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val canScrollDown = recyclerView.canScrollVertically(1)
            // Loads the next page once the list can't scroll further down; dy != 0 skips the
            // zero-distance onScrolled calls RecyclerView makes after a layout, so a layout pass
            // alone doesn't trigger paging.
            if (!canScrollDown && dy != 0) {
                loadBook()
            }
        }
    }
    //endregion

    //region LIFECYCLE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!this::bookLoadService.isInitialized) {
            initLoadService()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_trend, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Redraws every row when the stored favorite JSON has any length; checkBlock runs on each
        // resume regardless.
        if (PrefsHelper.getJsonLength(context, "str_user_local_reg_favorite") > 0) {
            adapterSearchTrend.notifyDataSetChanged()
        }
        adapterSearchTrend.checkBlock()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLayout()
        // Once the service is past page 1, a rebuilt view shows the adapter's existing items
        // instead of requesting the event block again.
        if (bookLoadService.currentPage == 1) {
            loadEventBook()
        }
    }
    //endregion

    //region PUBLIC
    fun reloadData() {
        // The list is cleared and a new service built before loading; a pending reply from the old
        // service is dropped in loadBook. The event block is not requested again here.
        initLoadService()
        adapterSearchTrend.clear()
        loadBook()
    }

    fun setKeywordListener(resultAdapterKeywordClickListener: SearchResultAdapter.KeywordClickListener) {
        adapterSearchTrend.setKeywordClickListener(resultAdapterKeywordClickListener)
    }

    fun updateVotingResult(result: AwardEvent) {
        val bookCode = result.bookCode
        // Marks the event's book as voted, passing the flag as the string "true".
        adapterSearchTrend.updateVoting(bookCode, "true")
    }
    //endregion
}
