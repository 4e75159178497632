/*
 * Marks a tapped notification as read, refreshes the list so the row redraws, and opens the detail
 * screen. The notification is passed as the notification_info extra, with the left slide
 * transition.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.belnovex.mobile.ActivityNotificationDetail;
import com.belnovex.mobile.ActivityNotificationList;

import app.adapter.NotificationAdapter;
import app.adapter.OnItemClickListener;
import app.util.AppUtils;

public final class NotificationItemClickListener implements OnItemClickListener {
    public final ActivityNotificationList activity;

    public NotificationItemClickListener(ActivityNotificationList context) {
        this.activity = context;
    }

    @Override
    public final void onItemClick(int position, View v) {
        ActivityNotificationList activity = this.activity;
        NotificationAdapter adapter = activity.adapter;
        // Changes the adapter's item in place; notifyDataSetChanged makes the list show the new
        // read flag at once.
        adapter.items.get(position).readFlag = "y";// 열어봤다고 셋팅
        adapter.notifyDataSetChanged();

        final Intent intent = new Intent(activity.self, ActivityNotificationDetail.class);
        NotificationAdapter adapter2 = activity.adapter;
        intent.putExtra("notification_info",
                adapter2.items.size() > position && position >= 0 ? adapter2.items.get(position) : null);
        activity.startActivity(intent);
        AppUtils.overrideLeftSlideAnimation(activity.self);
    }
}
