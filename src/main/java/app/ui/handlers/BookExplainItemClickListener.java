/*
 * Handles a tap on a book-explain list row by opening ActivityBookExplainDetail with the list's
 * book subject and the tapped adapter item as extras, then applying the left-slide transition.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import app.adapter.BookExplainAdapter;
import app.adapter.OnItemClickListener;
import app.util.AppUtils;

import com.belnovex.mobile.ActivityBookExplainDetail;
import com.belnovex.mobile.ActivityBookExplainList;

/**
 * Opens book-explain detail page.
 */
public final class BookExplainItemClickListener implements OnItemClickListener {
    public final ActivityBookExplainList list;

    public BookExplainItemClickListener(ActivityBookExplainList activity) { this.list = activity; }


    @Override public void onItemClick(int position, View v) {
        ActivityBookExplainList a = list;

        Intent intent = new Intent(a.activity, ActivityBookExplainDetail.class);

        intent.putExtra("book_subject", a._bookSubject);

        BookExplainAdapter adapter = a._adapter;
        // An out-of-range position puts a null extra instead of throwing; with three items,
        // position 3 or -1 sends null.
        intent.putExtra("book_explain_info", adapter.items.size() > position && position >= 0 ? adapter.items.get(position) : null);

        a.startActivity(intent);

        AppUtils.overrideLeftSlideAnimation(a.activity);
    }
}
