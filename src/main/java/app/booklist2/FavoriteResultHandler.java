/*
 * Applies the server's answer to a favorite toggle made from a row of a history list. After a
 * successful reply it reads the favorite flag, shows a toast, marks or unmarks the book in the
 * local book database and in the exclude-list preference, and logs adds to analytics. It then
 * updates the row at the stored position and records the flag in a local preference. The
 * fragment's pendingCallback runs last, and only when all of that has completed.
 */
package app.booklist2;

import android.widget.Toast;

import app.analytics.AnalyticsLogger;
import app.booklist.BookListDatabase;
import app.model.Book2;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;

import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class FavoriteResultHandler implements ResponseListener {
    public final String bookId;
    public final HistoryListFragment fragment;
    public final int position;

    /**
     * position is the adapter row the toggle came from, and it is used as given when the reply
     * arrives.
     */
    public FavoriteResultHandler(HistoryListFragment fragment, String bookId, int position) {
        this.fragment = fragment;
        this.bookId = bookId;
        this.position = position;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        int position = this.position;
        final HistoryListFragment abfBookList = fragment;
        if (ResponseHandler2.handleResponse(response, true, true)) {

            try {
                JSONObject json = new JSONObject(response.body);
                boolean flag = json.getBoolean("favorite");

                // This check comes after parsing, so a malformed body still shows the error
                // dialog. A detached fragment gets no toast, no storage change and no callback.
                if (fragment.getActivity() == null) {
                    return;
                }

                final String bookId = this.bookId;

                // Removing a favorite drops the book from the exclude list. Adding one stores the
                // current time as its value.
                if (!flag) {
                    Toast.makeText(this.fragment.getActivity(),
                            this.fragment.getActivity().getResources()
                                    .getString(R.string.list_favorite_setting_false), Toast.LENGTH_SHORT)
                            .show();
                    BookListDatabase.removeFavorite(fragment.getActivity(), bookId);

                    PrefsHelper.removeJsonKey(fragment.getActivity(), "json_rso_exclude_list", bookId);

                } else {
                    Toast.makeText(this.fragment.getActivity(),
                            this.fragment.getActivity().getResources()
                                    .getString(R.string.list_favorite_setting_true), Toast.LENGTH_SHORT).show();
                    BookListDatabase.markFavorite(fragment.getActivity(), bookId);

                    PrefsHelper.putJsonValue(fragment.getActivity(), "json_rso_exclude_list", bookId,
                            AppUtils.getNowDateTime());
                    // 선호 작품 추가 로그
                    if (fragment.listType.equals("type_recommend_service_list")) {
                        AnalyticsLogger.INSTANCE.logPrivateFavoriteClick(this.fragment.getActivity(),
                                "추천-" + AnalyticsLogger.getScreenName(fragment.getActivity()));
                    } else {
                        AnalyticsLogger.INSTANCE.logPrivateFavoriteClick(this.fragment.getActivity(), this.fragment.listType);
                    }
                }

                if (abfBookList.bookAdapter != null) {
                    Book2 currentBook = abfBookList.bookAdapter.getItem(position);
                    // Uses the same favorite value as flag, replaces the row at position and
                    // rebinds only that row.
                    currentBook.isFavorite = json.getBoolean("favorite");
                    abfBookList.bookAdapter.items.set(position, currentBook);
                    abfBookList.bookAdapter.notifyItemChanged(position);
                }

                // local db update
                PrefsHelper.putJsonValue(fragment.getActivity(), "str_user_local_reg_favorite", this.bookId,
                        Boolean.toString(flag));

                // Not reached on a parse error or when the fragment is detached.
                if (abfBookList.pendingCallback != null) {
                    abfBookList.pendingCallback.invoke();
                }

            } catch (JSONException e) {
                // With a null listener the dialog has no follow-up, and pendingCallback does not
                // run.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            }
        }


    }
}
