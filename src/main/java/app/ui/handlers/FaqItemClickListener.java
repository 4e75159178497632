/*
 * Opens the FAQ detail screen for a tapped row, passing the row's FaqInfo as the detail_info extra
 * and applying the left slide transition.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.belnovex.mobile.ActivityFAQ;
import com.belnovex.mobile.ActivityFAQDetail;

import app.adapter.FaqAdapter;
import app.adapter.OnItemClickListener;
import app.model.FaqInfo;
import app.util.AppUtils;

public final class FaqItemClickListener implements OnItemClickListener {
    public final ActivityFAQ activity;
    public FaqItemClickListener(ActivityFAQ ctx) {
        this.activity = ctx;
    }

    @Override
    public final void onItemClick(int position, View v) {
        // A position of -1 means no row, so nothing opens.
        if (position == -1) {
            return;
        }

        final ActivityFAQ activity = this.activity;
        FaqAdapter adapter = activity.faqAdapter;
        // A position outside the list puts a null item in the extra instead of throwing; for
        // example, position 5 in a 5-item list gives null.
        FaqInfo item = adapter.items.size() > position && position >= 0 ? adapter.items.get(position) : null;

        Intent intent = new Intent(activity.activity, ActivityFAQDetail.class);
        intent.putExtra("detail_info", item);
        activity.startActivity(intent);
        AppUtils.overrideLeftSlideAnimation(activity.activity);
    }
}
