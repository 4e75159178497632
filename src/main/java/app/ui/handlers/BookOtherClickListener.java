package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.belnovex.mobile.ActivityBookOther;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;

import app.adapter.OnItemClickListener;
import app.model.Book2;
import app.util.AppUtils;

/**
 * A row of the writer's other books opens that book's detail screen.
 */
public final class BookOtherClickListener implements OnItemClickListener {
    public final ActivityBookOther activity;

    public BookOtherClickListener(ActivityBookOther activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position, View view) {
        Book2 book = activity.adapter.getItem(position);
        if (book == null) {
            return;
        }
        Intent intent = new Intent(activity.activity, ActivityBookDetail.class);
        intent.putExtra("book_code", book.bookCode);
        activity.startActivity(intent);
        AppUtils.overrideLeftSlideAnimation(activity.activity);
    }
}
