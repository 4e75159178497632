/*
 * Opens the detail screen for a tapped criticism. It passes the criticism's index, the tapped
 * position as a string, and whether the list is limited to one book. Positions outside the
 * adapter's items are ignored.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import app.adapter.OnItemClickListener;
import app.util.AppUtils;

import com.belnovex.mobile.ActivityCriticism;
import com.belnovex.mobile.ActivityCriticismDetail;

public class CriticismItemClickListener implements OnItemClickListener {
  public final ActivityCriticism criticismActivity;

  public CriticismItemClickListener(ActivityCriticism criticismActivity) { this.criticismActivity = criticismActivity; }

  @Override
  public void onItemClick(int pos, View v) {
    if(pos < 0 || criticismActivity.criticismAdapter.items.size() <= pos)return;
    // A non-empty bookCode means the list was opened for a single book.
    boolean selectedBook = !criticismActivity.bookCode.equals("");

    Intent intent = new Intent(criticismActivity.activity, ActivityCriticismDetail.class);
    intent.putExtra("criticism_id", criticismActivity.criticismAdapter.getItem(pos).index);
    intent.putExtra("criticism_postion", ""+pos);
    intent.putExtra("criticism_selectedbook", selectedBook);
    criticismActivity.startActivity(intent);
    AppUtils.overrideLeftSlideAnimation(criticismActivity.activity);
  }
}
