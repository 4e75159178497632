/*
 * Handles the server's reply after the user toggles a book's favorite state in a list fragment.
 * The reply's "favorite" flag decides the rest: a toast, a local database update, and the
 * "json_rso_exclude_list" preference entry are each set or cleared to match. Next, the matching
 * adapter row is either updated in place or removed, and an emptied list is reloaded after one
 * second. Last, the flag is written to "str_user_local_reg_favorite" and the fragment's optional
 * task callback runs.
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

/**
 * 책 리스트 화면에서 즐겨찾기/해제 버튼 클릭 결과
 */
public final class FavoriteResponseHandler implements ResponseListener {
    public final FavoriteBookFragment fragment;
    public final String itemCode2;
    public final int position2;
    private final Book2 item2;

    public FavoriteResponseHandler(FavoriteBookFragment fragment, String itemCode, int position) {
        this.fragment = fragment;
        this.itemCode2 = itemCode;
        this.position2 = position;
        // The row's object is captured now, when the request starts, and looked up again by
        // identity when the reply arrives. If rows shift while the request is in flight, the
        // original position would point at the wrong item. It stays null when the fragment has no
        // adapter, and then no row is touched later.
        this.item2 = fragment.adapter != null ? fragment.adapter.getItemAt(position) : null;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 netResponse) {
        // Work happens only when handleResponse returns true; any other result leaves the screen
        // unchanged.
        if (ResponseHandler2.handleResponse(netResponse, true, true)) {
            try {
                JSONObject jsonObject = new JSONObject(netResponse.body);
                // A missing or non-boolean "favorite" key throws JSONException, which leads to the
                // API error dialog below.
                boolean isFavorite = jsonObject.getBoolean("favorite");
                String toastMessage = null;

                // If the fragment is detached, it returns before any toast, database write, or
                // preference write.
                if (fragment.getActivity() == null) {
                    return;
                }
                String itemCode = itemCode2;
                if (!isFavorite) {
                    toastMessage = fragment.getActivity().getResources().getString(R.string.list_favorite_setting_false);
                    Toast.makeText(fragment.getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
                    BookListDatabase.removeFavorite(fragment.getActivity(), itemCode);
                    // Unfavoriting drops the book's key from the exclude-list JSON preference;
                    // favoriting stores it with the current time.
                    PrefsHelper.removeJsonKey(fragment.getActivity(), "json_rso_exclude_list", itemCode);
                } else {
                    // API 결과에 따라, 추가/삭제 토스트 메시지를 표시
                    toastMessage = fragment.getActivity().getResources().getString(R.string.list_favorite_setting_true);
                    Toast.makeText(fragment.getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
                    BookListDatabase.markFavorite(fragment.getActivity(), itemCode);
                    PrefsHelper.putJsonValue(fragment.getActivity(), "json_rso_exclude_list", itemCode, AppUtils.getNowDateTime());

                    // For the recommendation list, the analytics label is "추천-" plus the current
                    // screen name; for any other list it is the raw listType.
                    if (fragment.listType.equals("type_recommend_service_list")) {
                        AnalyticsLogger.INSTANCE.logPrivateFavoriteClick(fragment.getActivity(), "추천-" + AnalyticsLogger.getScreenName(fragment.getActivity()));
                    } else {
                        AnalyticsLogger.INSTANCE.logPrivateFavoriteClick(fragment.getActivity(), fragment.listType);
                    }
                }

                if (fragment.adapter != null) {
                    boolean isFavorite2 = jsonObject.getBoolean("favorite");
                    // indexOf finds the captured item's current index, or -1 if it is no longer in
                    // the list; with -1, neither the update nor the removal happens.
                    int position = item2 != null ? fragment.adapter.items.indexOf(item2) : -1;
                    if (isFavorite2) {
                        Book2 item = position >= 0 ? fragment.adapter.getItemAt(position) : null;
                        if (item != null) {
                            item.isFavorite = jsonObject.getBoolean("favorite");
                            fragment.adapter.items.set(position, item);
                            fragment.adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The row is removed only if it was found. The empty-list check below runs
                        // either way, so an already-empty list still triggers the reload.
                        if (position >= 0) {
                            fragment.adapter.removeItem(position);
                        }
                        if (fragment.adapter.getItemCount() <= 0) {
                            // The reload is delayed by 1000 ms and posted on the RecyclerView, so
                            // it runs on the UI thread after the removal is shown.
                            fragment.recyclerView.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    fragment.loadData(true);
                                }
                            }, 1000);
                        }
                    }
                }
                // Records the result as the string "true" or "false" under the book code,
                // whichever branch ran above.
                PrefsHelper.putJsonValue(fragment.getActivity(), "str_user_local_reg_favorite", itemCode, Boolean.toString(isFavorite));
                kotlin.jvm.functions.Function0<Void> task = fragment.task;
                if (task != null) {
                    task.invoke();
                }
            } catch (JSONException e) {
                // Any JSON parsing failure above ends here, with a generic API error dialog on the
                // DialogManager's context.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            }
        }
    }
}
