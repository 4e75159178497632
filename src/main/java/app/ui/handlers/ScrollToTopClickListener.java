/*
 * Scrolls the book list tab currently shown back to its top and expands the app bar.
 * BookListFragment3 scrolls through a posted ListScrollToTopRunnable. BookListFragment4
 * smooth-scrolls to position 0 only when its listType is set. Other fragment types are not
 * scrolled.
 */
package app.ui.handlers;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.booklist2.BookListFragment3;
import app.booklist2.BookListFragment4;
import app.booklist2.ListScrollToTopRunnable;
import app.booklist2.MainTabPagerFragment;

import com.belnovex.mobile.ActivityBookList;

public class ScrollToTopClickListener implements View.OnClickListener {
  public final ActivityBookList activity;

  public ScrollToTopClickListener(ActivityBookList activity) { this.activity = activity; }

  @Override
  public void onClick(View v) {
    MainTabPagerFragment fragment = activity.listFragment;
    if (fragment == null) return;
    Fragment subFragment = fragment.getCurrentFragment();
    if (subFragment != null) {
      if (subFragment instanceof BookListFragment3) {
        BookListFragment3 f3 = (BookListFragment3) subFragment;
        if(f3.recyclerView != null){
          f3.recyclerView.post(new ListScrollToTopRunnable(f3));
        }
      } else if (subFragment instanceof BookListFragment4) {
        BookListFragment4 f4 = (BookListFragment4) subFragment;
        if (f4.listType != null) {
          if (f4.recyclerView != null) {
            f4.recyclerView.smoothScrollToPosition(0);
          }
        }
      }
    }
    // Runs whether or not a list scrolled; the second argument animates the expansion.
    if (fragment.appBarLayout != null) {
      fragment.appBarLayout.setExpanded(true, true);
    }
  }
}
