/*
 * Click handler that asks an ActivityBookDetail host to move to the main activity's home, then
 * logs the header home button click through AnalyticsLogger whatever the host.
 */
package app.booklist2;

import android.view.View;

import app.analytics.AnalyticsLogger;

import com.belnovex.mobile.bookdetail.ActivityBookDetail;

public final class HomeClickListener implements View.OnClickListener {
    public final BookDetailFragment owner;

    public HomeClickListener(BookDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        if(this.owner.getActivity() instanceof ActivityBookDetail) {
            ((ActivityBookDetail) this.owner.getActivity()).moveMainActivityHome();
        }
        AnalyticsLogger.INSTANCE.logButtonClick(this.owner.getContext(), "joa-book-header-home");
    }
}
