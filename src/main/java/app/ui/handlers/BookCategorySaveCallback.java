/*
 * Handles the reply to saving book categories. When the response is accepted, it stores the
 * activity's selected codes as a JSON string in preferences and closes the screen.
 */
package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;

import com.belnovex.mobile.ActivityBookCategory;

public final class BookCategorySaveCallback implements ResponseListener {
    public final ActivityBookCategory activity;

    public BookCategorySaveCallback(final ActivityBookCategory activity) {
        this.activity = activity;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 response) {
        if(ResponseHandler2.handleResponse(response, true, true)) {
            // The codes pass through String.valueOf before the JSON conversion.
            PrefsHelper.putString(activity.activity, "str_user_book_category", ActivityBookCategory.stringListToJsonStr(String.valueOf(activity.selectedCodes)));
            activity.finish();
        }
    }
}
