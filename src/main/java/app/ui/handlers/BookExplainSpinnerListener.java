package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.util.AppUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.ActivityBookExplainList;
import com.belnovex.mobile.R;

/**
 * 챕터 Spinner 선택 콜백.
 *
 * <p>전체 선택 시 cid 필터를 비우고 다시 불러오며, 그 외에는 선택된 챕터명으로
 * {@code ApiRequests.getBookChapterIds(act, bookCode, text)} 요청을 보낸다.</p>
 */
public final class BookExplainSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ActivityBookExplainList act;

    public BookExplainSpinnerListener(ActivityBookExplainList act) { this.act = act; }

    @Override public void onItemSelected(AdapterView<?> parent, View row, int position, long id) {
        ActivityBookExplainList a = act;
        // Without a book code no reload or request is made.
        if (!AppUtils.hasText(a._bookCode)) return;
        // 선택된 챕터 제목 = 스피너 텍스트
        String title = a._chapterSpinner.getSelectedItem().toString();
        String allTitle = a.getResources().getString(R.string.bookexplainlist_select_all);
        // The "all" entry is recognized by its localized label. It clears the cid filter, resets
        // to page 1 and reloads directly.
        if (title.equals(allTitle)) {
            a._request.putParam("cid", "");
            a._request.putParam("page", "1");
            a.loadNextPage();
            return;
        }
        // Any other entry first asks for the chapter ids of that title. BookExplainListCallback
        // handles the reply.
        HttpRequest req = ApiRequests.getBookChapterIds(a.activity, a._bookCode, title);
        int counter = RequestCounter.INSTANCE.getNumber() + 4000000;
        BookExplainListCallback cb = new BookExplainListCallback(a);
        a.getNetManager().enqueue(counter, req, cb, true);
    }
    @Override public void onNothingSelected(AdapterView<?> parent) { /* no-op */ }
}
