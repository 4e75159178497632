package app.reader.listeners

import android.view.View
import com.gallelio.ui.activity.ActivityEbookSearch

class SearchFocusListener(val searchActivity:ActivityEbookSearch): View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Only gaining focus sets searchFocused; losing focus leaves it unchanged.
        if (hasFocus) {
            searchActivity.searchFocused = true
        }
    }
}
