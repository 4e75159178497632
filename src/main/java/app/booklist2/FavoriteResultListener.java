/*
 * Handles the server reply to a favorite toggle for one book row in a BookListFragment. Once
 * ResponseHandler2.handleResponse accepts the response, the body's "favorite" flag decides the
 * toast, the BookListDatabase update and the "json_rso_exclude_list" preference entry. Then the
 * adapter row at the stored position is updated and redrawn. The outcome is also saved under
 * "str_user_local_reg_favorite", and the fragment's optional callback runs last.
 */
package app.booklist2;

import android.widget.Toast;

import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsLogger;
import app.booklist.BookListDatabase;
import kotlin.jvm.functions.Function0;
import app.model.Book2;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;

public final class FavoriteResultListener implements ResponseListener {
    public final BookListFragment fragment;
    public final String bookId;
    public final int position;

    public FavoriteResultListener(BookListFragment fragment, String bookId, int position) {
        this.fragment = fragment;
        this.bookId = bookId;
        this.position = position;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        final int currentPosition = position;
        // Nothing below runs when handleResponse returns false.
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                JSONObject json = new JSONObject(response.body);
                boolean isFavorite = json.getBoolean("favorite");
                final String targetBookId = bookId;
                BookListFragment f = fragment;
                // A detached fragment has no activity, so the reply is dropped before any toast or
                // storage write.
                if (f.getActivity() == null) {
                    return;
                }
                // Unfavoriting deletes the book's entry from the exclude-list preference.
                // Favoriting stores the current date-time under the book id and logs an analytics
                // click.
                if (!isFavorite) {
                    Toast.makeText(f.getActivity(),
                            f.getActivity().getResources().getString(R.string.list_favorite_setting_false),
                            Toast.LENGTH_SHORT).show();
                    BookListDatabase.removeFavorite(f.getActivity(), targetBookId);
                    PrefsHelper.removeJsonKey(f.getActivity(), "json_rso_exclude_list", targetBookId);
                } else {
                    Toast.makeText(f.getActivity(),
                            f.getActivity().getResources().getString(R.string.list_favorite_setting_true),
                            Toast.LENGTH_SHORT).show();
                    BookListDatabase.markFavorite(f.getActivity(), targetBookId);
                    PrefsHelper.putJsonValue(f.getActivity(), "json_rso_exclude_list",
                            targetBookId, AppUtils.getNowDateTime());
                    // Recommendation lists log "추천-" followed by the current screen name. Other
                    // lists log their listType as it is.
                    boolean isRecommendList = f.listType.equals("type_recommend_service_list");
                    AnalyticsLogger loggerInstance = AnalyticsLogger.INSTANCE;
                    if (isRecommendList) {
                        String screenPath = AnalyticsLogger.getScreenName(f.getActivity());
                        String logValue = "추천-".concat(screenPath);
                        loggerInstance.logPrivateFavoriteClick(f.getActivity(), logValue);
                    } else {
                        loggerInstance.logPrivateFavoriteClick(f.getActivity(), f.listType);
                    }
                }
                BookListFragment f2 = fragment;
                // A null adapter skips the row update. Otherwise the item at position is assumed
                // to still be this book: its flag is replaced, it is put back and only that row is
                // redrawn.
                if (f2.adapter != null) {
                    Book2 item = f2.adapter.getItem(currentPosition);
                    item.isFavorite = json.getBoolean("favorite");
                    f2.adapter.items.set(currentPosition, item);
                    f2.adapter.notifyItemChanged(currentPosition);
                }
                BookListFragment f3 = fragment;
                // Written for both outcomes, as the string "true" or "false" keyed by book id.
                PrefsHelper.putJsonValue(f3.getActivity(), "str_user_local_reg_favorite",
                    targetBookId, Boolean.toString(isFavorite));
                // The callback runs only after all the local state above is updated.
                Function0<Void> cb = fragment.callback;
                if (cb != null) {
                    cb.invoke();
                }
            } catch (JSONException ex) {
                // A malformed body, or a missing or non-boolean "favorite", throws here. Any
                // writes already made before the throw stay in place.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            }
        }
    }
}
