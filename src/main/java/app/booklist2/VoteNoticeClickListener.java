/*
 * Shows a vote notice for the book displayed in BookDetailFragment. The book's "subject" and
 * "vote_type" fields are read from its data, and the vote type is mapped to a localized label.
 * Both values fill the vote_notice_send_result format string, which DialogRegistry.showTagged
 * shows with a listener that dismisses the dialog held in the clicked view's tag.
 */
package app.booklist2;

import android.content.Context;
import android.view.View;

import com.belnovex.mobile.R;

import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.util.AppUtils;

public final class VoteNoticeClickListener implements View.OnClickListener {
    public final BookDetailFragment fragment;

    public VoteNoticeClickListener(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BookDetailFragment f = fragment;
        String bookTitle = AppUtils.optStringSafe("subject", f.getBookData());
        String voteType = AppUtils.optStringSafe("vote_type", f.getBookData());
        // Only "adult", "scholar" and "material" map to labels. Any other vote_type leaves the
        // label empty, so the message gets an empty second argument.
        String voteTypeLabel = "";
        if (voteType.equals("adult")) {
            voteTypeLabel = f.getActivity().getResources().getString(R.string.vote_type_title_adult);
        } else if (voteType.equals("scholar")) {
            voteTypeLabel = f.getActivity().getResources().getString(R.string.vote_type_title_scholar);
        } else if (voteType.equals("material")) {
            voteTypeLabel = f.getActivity().getResources().getString(R.string.vote_type_title_material);
        }

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PopupDialog) v.getTag()).dismiss();
            }
        };

        // The placeholders are filled in order: the book title first, then the vote type label.
        String message = String.format(
            f.getActivity().getResources().getString(R.string.vote_notice_send_result),
            bookTitle,
            voteTypeLabel
        );

        DialogRegistry registry = DialogRegistry.INSTANCE;
        Context ctx = f.getActivity();
        registry.showTagged(ctx, "", message, dismissListener);
    }
}
