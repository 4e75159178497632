/*
 * Opens a tapped book from the other-books list on the book detail screen, starting on its chapter
 * tab. When the tapped item is marked as study, it shows a notice dialog instead. Items are read
 * from the owning activity's adapter by position. The activity's originBookCode and an analytics
 * referrer name go along as intent extras.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import app.adapter.OnItemClickListener;
import app.analytics.AnalyticsLogger;
import app.popup.DialogRegistry;
import app.util.AppUtils;

import com.belnovex.mobile.ActivityBookOther;
import com.belnovex.mobile.R;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;

public class BookItemClickListener implements OnItemClickListener {
  public final ActivityBookOther activity;

  public BookItemClickListener(ActivityBookOther activity) { this.activity = activity; }

  @Override
  public void onItemClick(int pos, View v) {
    // Study items never open the detail screen; the dialog's button listener only dismisses the
    // notice.
    if(activity.adapter.getItem(pos).isStudy) {
      DialogRegistry.INSTANCE.showTagged(activity.activity, "", activity.getResources().getString(R.string.list_basic_notice_is_study), new DialogDismissClickListenerAlt());
    } else {
      String bookCode = activity.adapter.getItem(pos).bookCode;
      Intent intent = new Intent(activity.activity, ActivityBookDetail.class);
      intent.putExtra("book_code", bookCode);
      intent.putExtra("origin_book_code", activity.originBookCode);
      intent.putExtra("detail_tab_type", "chapter");
      intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(activity.activity, ""));
      activity.startActivity(intent);
      AppUtils.overrideLeftSlideAnimation(activity.activity);
    }
  }
}
