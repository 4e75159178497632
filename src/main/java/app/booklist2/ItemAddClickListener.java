/*
 * On click, dismisses the PopupDialog held in the view's tag and sends a delete-history request
 * for the captured item code. The request is queued on the fragment's netLoader with a fresh
 * counter number offset by 4000000. An ItemRemoveResponseHandler is passed along with it, so the
 * same item code and row position reach the reply handler.
 */
package app.booklist2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.net.HttpRequest;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.util.RequestCounter;

/**
 * 최근 읽기 목록에서 아이템 삭제 요청에 사용되는 클릭 리스너
 */
public final class ItemAddClickListener implements View.OnClickListener {
    public final HistoryListFragment fragment;
    public final String itemCode;
    public final int position;
    public ItemAddClickListener(HistoryListFragment fragment, String itemCode, int position) {
        this.fragment = fragment;
        this.itemCode = itemCode;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
        int zero = HistoryListFragment.ZERO_VALUE;
        HistoryListFragment historyFragment = fragment;
        int number = RequestCounter.INSTANCE.getNumber();
        FragmentActivity activity = historyFragment.getActivity();
        HttpRequest request = ApiRequests.deleteBookHistory(activity, itemCode);
        ItemRemoveResponseHandler listener = new ItemRemoveResponseHandler(historyFragment, itemCode, position);
        // Each click takes a new number from RequestCounter, so repeated deletes are queued as
        // separate requests instead of sharing one id.
        historyFragment.netLoader.enqueue(number + 4000000, request, listener, true);
    }
}
