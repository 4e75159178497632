/*
 * Applies the server's answer to a favorite toggle made from the viewer's top menu. A successful
 * reply first sets the cached book's favorite flag and then takes one of two paths. Adding shows a
 * toast, marks the book in the local database, saves a bookmark, lights the favorite icon, stamps
 * the exclude list and logs analytics. Removing unmarks the book, dims the icon, clears the stored
 * bookmark sort number, turns the bookmark icon off and drops the exclude-list entry. Both paths
 * end by recording the flag in a local preference.
 */
package app.booklist2;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.belnovex.mobile.R;
import com.belnovex.mobile.fragment.FragmentViewerMenuTop;

import app.analytics.AnalyticsLogger;
import app.booklist.BookListDatabase;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ImageLoader;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.BookmarkSaveCallback2;
import app.util.DialogManager;
import app.util.RequestCounter;

import org.json.JSONException;
import org.json.JSONObject;

public final class ViewerFavoriteResultHandler implements ResponseListener {

    public final String bookId;
    public final FragmentViewerMenuTop menu;

    public ViewerFavoriteResultHandler(FragmentViewerMenuTop fragment, final String bookId) {
        this.menu = fragment;
        this.bookId = bookId;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            boolean flag;
            try {
                JSONObject json = new JSONObject(response.body);
                flag = json.getBoolean("favorite");
                // This check comes after parsing, so a bad body still reaches the error dialog. A
                // detached menu gets no UI or storage change.
                if (menu.getActivity() == null) {
                    return;
                }

                // The cached book info is updated only when it exists. A null one also skips the
                // bookmark save below.
                if (menu.getBookInfo() != null) {
                    menu.getBookInfo().isFavorite = flag;
                }

                final String bookId = this.bookId;

                if (flag) {
                    Toast.makeText(menu.getActivity(),
                            menu.getActivity().getResources().getString(R.string.list_favorite_setting_true),
                            Toast.LENGTH_SHORT).show();
                    BookListDatabase.markFavorite(menu.getActivity(), bookId);

                    // 북마크 추가 호출
                    if (menu.getBookInfo() != null) {
                        // Favoriting also saves a bookmark at the current chapter under a request id
                        // based at 4000000. The callback gets chapterNo and currentSortNo.
                        FragmentActivity activity = menu.getActivity();
                        // The loaders are scoped to the menu fragment, while the request itself is
                        // built with the activity as context.
                        LoaderManager lm = LoaderManager.getInstance(menu);
                        String bookCode = menu.getBookInfo().bookCode;
                        String cid = menu.getBookInfo().cid;
                        int chapterNo = menu.getBookInfo().sortNo;
                        int currentSortNo = menu.getBookInfo().chapterCount;

                        HttpRequest addChapterHttpRequest = ApiRequests.postBookMark(activity, bookCode, cid);
                        // Bookmark ids start at 4000000, apart from the 1000000 list range and the
                        // 5000000 progress range.
                        int requestId = (4000000 + RequestCounter.INSTANCE.getNumber());
                        ImageLoader loader = ImageLoader.obtain(activity, lm);
                        // Passing true asks the loader to show its progress indicator for the
                        // bookmark save.
                        loader.enqueue(requestId, addChapterHttpRequest, new BookmarkSaveCallback2(activity, bookCode, chapterNo, currentSortNo), true);
                    }
                    // Whether favoriteIcon exists decides both the icon change and the text color
                    // change.
                    if (menu.favoriteIcon != null) {
                        menu.favoriteIcon.setImageResource(R.drawable.viewer_top_prefer_on_btn);
                        menu.favoriteText.setTextColor(AppUtils.getColorCompat(menu.getActivity(), R.color.basic_text_button_set_on));
                    }

                    PrefsHelper.putJsonValue(menu.getActivity(), "json_rso_exclude_list", bookId,
                            AppUtils.getNowDateTime());
                    // 선호 작품 추가 로그
                    AnalyticsLogger.INSTANCE.logPrivateFavoriteClick(menu.getActivity(), "작품 뷰어");
                } else {
                    Toast.makeText(menu.getActivity(),
                            menu.getActivity().getResources().getString(R.string.list_favorite_setting_false),
                            Toast.LENGTH_SHORT).show();
                    BookListDatabase.removeFavorite(menu.getActivity(), bookId);

                    if (menu.favoriteIcon != null) {
                        menu.favoriteIcon.setImageResource(R.drawable.viewer_top_prefer_off_btn);
                        menu.favoriteText.setTextColor(AppUtils.getColorCompat(menu.getActivity(), R.color.basic_text_button_set_off));
                    }

                    // Removing the favorite also zeroes the stored bookmark position in two
                    // places, the preference keyed by bookId and the book's bookmark_sortno
                    // column, so both stores agree.
                    PrefsHelper.putJsonValue(menu.getActivity(), "str_user_local_bookmark_info_sort_no",
                            bookId, Integer.toString(0));
                    BookListDatabase.updateBookField(menu.getActivity(), bookId, "bookmark_sortno", 0);

                    if (menu.bookmarkIcon != null) {
                        menu.bookmarkIcon.setImageResource(R.drawable.viewer_right_bookmark_off_btn);
                    }

                    PrefsHelper.removeJsonKey(menu.getActivity(), "json_rso_exclude_list", bookId);
                }

                // local db update
                PrefsHelper.putJsonValue(menu.getActivity(), "str_user_local_reg_favorite", this.bookId,
                        Boolean.toString(flag));

            } catch (JSONException e) {
                // The dialog has no follow-up listener.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            }
        }
    }
}
