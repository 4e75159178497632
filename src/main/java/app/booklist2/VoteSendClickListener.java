/*
 * Builds a notice from the fragment's vote data and shows it in a tagged popup. The notice
 * combines the subject with a localized title for the vote type. The popup's button dismisses the
 * dialog held as its tag.
 */
package app.booklist2;

import android.view.View;

import com.belnovex.mobile.R;

import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.util.AppUtils;

public final class VoteSendClickListener implements View.OnClickListener {
    public final BookInfoFragment fragment;

    public VoteSendClickListener(BookInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final String subject = AppUtils.optStringSafe("subject", fragment.getVoteData());
        String vote_type = AppUtils.optStringSafe("vote_type", fragment.getVoteData());
        // "adult", "scholar" and "material" each select their own title string. Any other
        // vote_type gives an empty title; for example, "scholar" uses vote_type_title_scholar.
        final String str_vote_type = vote_type.equals("adult") ? fragment.getActivity().getResources().getString(R.string.vote_type_title_adult) : vote_type.equals("scholar") ? fragment.getActivity().getResources().getString(R.string.vote_type_title_scholar) : vote_type.equals("material") ? fragment.getActivity().getResources().getString(R.string.vote_type_title_material) : "";
        // The format string receives the subject first and the vote type title second.
        String noticeStr = String.format(fragment.getActivity().getResources().getString(R.string.vote_notice_send_result), subject, str_vote_type);
        DialogRegistry.INSTANCE.showTagged(fragment.getActivity(), "", noticeStr, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((PopupDialog) v.getTag()).dismiss();
            }
        });
    }
}
