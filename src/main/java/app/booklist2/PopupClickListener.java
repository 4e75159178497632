/*
 * Forwards the click to the hosting ActivityBookDetail, which shows its popup window for the
 * clicked view. Any other host ignores the click.
 */
package app.booklist2;

import android.view.View;

import com.belnovex.mobile.bookdetail.ActivityBookDetail;

public final class PopupClickListener implements View.OnClickListener {
    public final BookDetailFragment fragment;

    public PopupClickListener(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BookDetailFragment f = fragment;
        if (f.getActivity() instanceof ActivityBookDetail) {
            ((ActivityBookDetail) f.getActivity()).showPopupWindow(view);
        }
    }
}
