/*
 * On a swipe-to-refresh gesture, rewinds the criticism list's paging parameter to page 1 and asks
 * the activity to request the list again.
 */
package app.ui.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityCriticism;

public class CriticismRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  public final ActivityCriticism criticismActivity;

  public CriticismRefreshListener(ActivityCriticism criticismActivity) { this.criticismActivity = criticismActivity; }

  @Override
  public void onRefresh() {
    criticismActivity.pager.putParam("page", "1");
    criticismActivity.requestList(false);
  }
}
