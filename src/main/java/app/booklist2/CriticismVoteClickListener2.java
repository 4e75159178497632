/*
 * Opens the criticism vote screen for the book shown in the given fragment, passing that book's
 * code as the "book_code" extra.
 */
package app.booklist2;

import android.content.Intent;
import android.view.View;

import com.belnovex.mobile.ActivityCriticismVote;

public final class CriticismVoteClickListener2 implements View.OnClickListener {
    public final BookInfoFragment fragment;

    public CriticismVoteClickListener2(BookInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), ActivityCriticismVote.class);
        intent.putExtra("book_code", fragment.getItemBookDetailInfo().getBook_code());
        fragment.startActivity(intent);
    }
}
