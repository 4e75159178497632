/*
 * Click handler that calls exitActivity when the owning BookDetailFragment is hosted by
 * ActivityBookDetail; in any other host the click does nothing.
 */
package app.booklist2;

import android.view.View;

import com.belnovex.mobile.bookdetail.ActivityBookDetail;

public final class ExitDetailClickListener implements View.OnClickListener {
    public final BookDetailFragment owner;

    public ExitDetailClickListener(BookDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        if(this.owner.getActivity() instanceof ActivityBookDetail) {
            ((ActivityBookDetail) this.owner.getActivity()).exitActivity();
        }
    }
}
