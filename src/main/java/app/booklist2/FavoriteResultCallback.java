/*
 * Handles the server's reply after a book's favorite state is toggled in a BookListFragment4. The
 * constructor captures the locker item at the given position. On a successful response, the
 * "favorite" flag picks either the add path (toast, database mark, exclusion time, analytics) or
 * the remove path (toast, database removal, exclusion key removed). The adapter matching the
 * fragment's listType is then updated. Finally the local favorite flag is stored and any pending
 * job on the fragment is run.
 */
package app.booklist2;

import android.widget.Toast;

import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsLogger;
import app.booklist.BookListDatabase;
import app.model.Book2;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;

public final class FavoriteResultCallback implements ResponseListener {
    public final BookListFragment4 fragment;

    public final String bookCode;

    public final int position;
    private final Book2 lockerItem;

    public FavoriteResultCallback(BookListFragment4 fragment, String bookCode, int position) {
        this.fragment = fragment;
        this.bookCode = bookCode;
        this.position = position;
        // Captured here so the reply can find the same book even if the locker list has shifted in
        // the meantime; null when there is no locker adapter.
        this.lockerItem = fragment.lockerAdapter != null ? fragment.lockerAdapter.getItemAt(position) : null;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                JSONObject res = new JSONObject(response.body);

                boolean enable_favorite = res.getBoolean("favorite");

                String book_code = bookCode;

                // Toast => 위시리스트에서 삭제/추가
                if (enable_favorite) {
                    if (fragment.getActivity() != null) {
                        Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.list_favorite_setting_true), Toast.LENGTH_SHORT).show();
                    }
                    BookListDatabase.markFavorite(fragment.getActivity(), book_code);
                    PrefsHelper.putJsonValue(fragment.getActivity(), "json_rso_exclude_list", book_code, AppUtils.getNowDateTime());
                    AnalyticsLogger analytics = AnalyticsLogger.INSTANCE;
                    // For the recommend list the label is "추천-" followed by the screen name; any
                    // other list logs its listType as is.
                    if (fragment.listType.equals("type_recommend_service_list") == true) {
                        String label = "추천" + "-" + AnalyticsLogger.getScreenName(fragment.getActivity());
                        analytics.logPrivateFavoriteClick(fragment.getActivity(), label);
                    } else {
                        analytics.logPrivateFavoriteClick(fragment.getActivity(), fragment.listType);
                    }
                } else {
                    if (fragment.getActivity() != null) {
                        Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.list_favorite_setting_false), Toast.LENGTH_SHORT).show();
                    }
                    BookListDatabase.removeFavorite(fragment.getActivity(), book_code);
                    PrefsHelper.removeJsonKey(fragment.getActivity(), "json_rso_exclude_list", book_code);
                }

                boolean type_locker = fragment.listType.equals("type_locker");

                int position = this.position;

                // 잠금함: 선호작품이 아니게 되면 리스트에서 삭제하고, 비면 다시 불러온다.
                if (type_locker) {

                    if (fragment.lockerAdapter != null) {
                        // The book is looked up again by identity, giving -1 if it was removed or
                        // never captured.
                        position = lockerItem != null ? fragment.lockerAdapter.items.indexOf(lockerItem) : -1;

                        if (res.getBoolean("favorite")) {

                            Book2 book = fragment.lockerAdapter.getItemAt(position);

                            if (book != null) {
                                book.isFavorite = res.getBoolean("favorite");

                                fragment.lockerAdapter.items.set(position, book);

                                fragment.lockerAdapter.notifyDataSetChanged();
                            }

                        } else {

                            // Removal happens only when the book is still present.
                            if (position >= 0) {
                                fragment.lockerAdapter.removeItem(position);
                            }


                            // 그냥 갱신
                            if(fragment.lockerAdapter.getItemCount() <= 0)
                            {
                                // Posted on the RecyclerView with a 1000 ms delay, and only when
                                // the list has become empty.
                                fragment.recyclerView.postDelayed( new Runnable(){
                                    public void run(){
                                        fragment.requestData(true);
                                }} , 1000);
                            }
                        }

                    }
                } else if (fragment.listType.equals("type_buy") == false) {

                    if (fragment.listType.equals("type_locker")) {

                    }

                    if (fragment.listType.equals("type_locker")) {

                    }

                    // 대여쿠폰이용하기 처리
                    if (fragment.listType.equals("type_rent_coupon")) {

                        if (fragment.rentCouponAdapter != null) {

                            // Lists other than the locker use the position captured at
                            // construction without looking it up again.
                            Book2 book = fragment.rentCouponAdapter.getItem(position);
                            book.isFavorite = res.getBoolean("favorite");

                            fragment.rentCouponAdapter.items.set(position, book);
                            fragment.rentCouponAdapter.notifyItemChanged(position);
                        }
                    } else if (fragment.listType.equals("type_ebook")) {

                        if (fragment.ebookAdapter != null) {

                            Book2 book = fragment.ebookAdapter.getItem(position);
                            book.isFavorite = res.getBoolean("favorite");

                            fragment.ebookAdapter.items.set(position, book);
                            fragment.ebookAdapter.notifyItemChanged(position);
                        }

                    } else {

                        if (fragment.basicAdapter != null) {

                            Book2 book = fragment.basicAdapter.getItem(position);
                            book.isFavorite = res.getBoolean("favorite");

                            fragment.basicAdapter.items.set(position, book);
                            fragment.basicAdapter.notifyItemChanged(position);
                        }
                    }

                    // 리스트 구매정보..
                } else {

                    // The "type_buy" list updates its favorite mark through buyAdapter.
                    if (fragment.buyAdapter != null) {

                        Book2 book = fragment.buyAdapter.getItem(position);
                        book.isFavorite = res.getBoolean("favorite");

                        fragment.buyAdapter.items.set(position, book);
                        fragment.buyAdapter.notifyItemChanged(position);
                    }

                }

                // 로컬에 선호작품 여부 저장
                PrefsHelper.putJsonValue(fragment.getActivity(), "str_user_local_reg_favorite", book_code, Boolean.toString(enable_favorite));

                // Runs after the list update on every successful reply; this callback does not
                // clear it.
                if(fragment.pendingJob != null)
                {
                    fragment.pendingJob.invoke();
                }

            } catch (JSONException e) {
                // A malformed body shows the API error dialog with no listener, and the pending
                // job is skipped.
                DialogManager manager = DialogManager.INSTANCE;
                AppUtils.showApiErrorDialog(manager.context, null);
            }
        }
    }
}
