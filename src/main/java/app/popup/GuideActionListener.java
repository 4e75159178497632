package app.popup;

import android.content.Context;
import android.view.View;

import app.prefs.ApiRequests;
import app.net.BackgroundRequestSender;
import com.belnovex.mobile.cu.CUMainBookCover;

/**
 * Closes the dialog stored in the clicked view's tag, then triggers the follow-up action for the book.
 */
public final class GuideActionListener implements View.OnClickListener {

    public final CUMainBookCover cover;
    public final String bookId;

    public GuideActionListener(CUMainBookCover cover, String bookId) {
        this.cover = cover;
        this.bookId = bookId;
    }

    /**
     * The clicked view's tag must hold the PopupDialog; any other tag fails the cast. The award
     * request goes out with request code 10004.
     */
    @Override
    public void onClick(View v) {
        // dismiss the dialog
        ((PopupDialog)v.getTag()).dismiss();

        Context context = cover.context;
        BackgroundRequestSender.send(context, ApiRequests.postAward(context, bookId), 10004);
    }

}
