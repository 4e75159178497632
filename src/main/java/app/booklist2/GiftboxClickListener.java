/*
 * Leaves the book detail screen for the gift box. When the fragment's host is an
 * ActivityBookDetail, it posts a GiftboxEvent on the default EventBus, logs the button click,
 * starts HybridActivity and finishes the detail activity. With any other host, the click does
 * nothing.
 */
package app.booklist2;

import android.content.Intent;
import android.view.View;

import com.belnovex.mobile.bookdetail.ActivityBookDetail;
import com.belnovex.mobile.hybrid.HybridActivity;

import app.analytics.AnalyticsLogger;
import event.GiftboxEvent;

public final class GiftboxClickListener implements View.OnClickListener {
    public final BookDetailFragment fragment;

    public GiftboxClickListener(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BookDetailFragment f = fragment;
        if (f.getActivity() instanceof ActivityBookDetail) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new GiftboxEvent());
            Intent intent = new Intent(f.getActivity(), HybridActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing HybridActivity on the back stack to the
            // front and clears the activities above it, instead of stacking a new instance.
            final int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
            intent.addFlags(flags);
            AnalyticsLogger loggerInstance = AnalyticsLogger.INSTANCE;
            String tag = "joa-book-header-giftbox";
            loggerInstance.logButtonClick(f.getActivity(), tag);
            f.startActivity(intent);
            ((ActivityBookDetail) f.getActivity()).finish();
        }
    }
}
