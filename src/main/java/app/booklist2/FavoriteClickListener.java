/*
 * Handles the popup button that excludes a book from recommendations. A click dismisses the popup
 * found in the view's tag and sends the exclude request for the book's code. Only on a successful
 * response does it log the event, remove the book from the fragment's basic adapter and record the
 * current time for that code under "json_rso_exclude_list" in prefs.
 */
package app.booklist2;

import android.view.View;

import androidx.loader.app.LoaderManager;

import app.analytics.AnalyticsLogger;
import app.model.Book2;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.PopupDialog;
import app.prefs.PrefsHelper;
import app.util.ApiRequests;
import app.util.AppUtils;

public final class FavoriteClickListener implements View.OnClickListener {
    public final InterestClickListener holder;

    public final Book2 item;

    /**
     * Adapter index captured when the popup was built. Removal on success looks the book up again,
     * since an earlier removal may have shifted it.
     */
    public final int position;

    public FavoriteClickListener(InterestClickListener holder, Book2 item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        PopupDialog d = (PopupDialog) v.getTag();
        d.dismiss();
        ApiRequests.requestRecommendExclude(holder.fragment.getActivity(), LoaderManager.getInstance(holder.fragment), item.bookCode, new ResponseListener() {
            @Override
            public final void OnNetDataComplete(HttpResponse2 response) {
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    AnalyticsLogger.INSTANCE.logRecommendHate(holder.fragment.getActivity(), item.bookCode, "롱클릭");
                    //갱신
                    int index = holder.fragment.basicAdapter.items.indexOf(item);
                    // If the book is no longer in the list, indexOf returns -1 and nothing is
                    // removed.
                    if (index >= 0) holder.fragment.basicAdapter.removeItem(index);
                    PrefsHelper.putJsonValue(holder.fragment.getActivity(), "json_rso_exclude_list", item.bookCode, AppUtils.getNowDateTime());
                }
            }
        });
    }
}
