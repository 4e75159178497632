/*
 * Handles search-box text events. Submitting a query drops focus from the search view. Clearing
 * the text cancels the view model's pending API calls and pushes an empty INIT_VIEW bundle to the
 * result LiveData.
 */
package app.reader.listeners

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.SearchView
import com.gallelio.ui.activity.ActivityEbookSearch

/**
 * 검색어 입력 listener
 */
class SearchQueryListener(val searchActivity:ActivityEbookSearch) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        searchActivity.searchFocused = false
        searchActivity.searchView.clearFocus()

        // Returning false lets the SearchView run its default submit handling after focus is
        // dropped.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // TextUtils.isEmpty treats null as empty, so both a null and a zero-length query reset the
        // screen.
        if(TextUtils.isEmpty(newText)){
            val viewModel= searchActivity.viewModelSearch
            /**
             * 검색어 입력창 초기화시 api call 초기화
             */
            viewModel.pendingCalls.forEach { it.cancel() }
            viewModel.pendingCalls.clear()

            val initBundle = Bundle()
            initBundle.putString("LIST_VIEW_TYPE", "INIT_VIEW")
            initBundle.putParcelableArrayList("DATA", ArrayList())
            searchActivity.viewModelSearch.resultLiveData.value=initBundle
        }
        return false
    }
}
