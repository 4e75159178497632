/*
 * Network callback that saves a chosen book category. On a response that ResponseHandler2 accepts,
 * it stores the category under "str_user_book_category" in preferences and logs a home click with
 * the favorite section's title and subtitle. On any other response nothing is stored or logged.
 */
package app.popup;

import app.analytics.AnalyticsLogger;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;

import com.belnovex.mobile.cu.CUSectionFavorite;

public final class FavoriteCategoryCallback implements ResponseListener {

    public final CUSectionFavorite favorite;
    public final String            category;

    public FavoriteCategoryCallback(CUSectionFavorite favorite, String category) {
        this.favorite = favorite;
        this.category = category;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 res) {
        if (ResponseHandler2.handleResponse(res, true, true)) {
            PrefsHelper.putString(favorite.context, "str_user_book_category", category);
            AnalyticsLogger.INSTANCE.logNewHomeClick(favorite.context, favorite.data.title, favorite.data.subtitle, "");
        }
    }
}
