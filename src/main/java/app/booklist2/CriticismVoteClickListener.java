/*
 * Click handler that starts the criticism vote activity for the book shown in the owning detail
 * fragment. The book code is read from the fragment at click time and sent as the "book_code"
 * extra.
 */
package app.booklist2;

import android.content.Intent;
import android.view.View;

import com.belnovex.mobile.ActivityCriticismVote;

public final class CriticismVoteClickListener implements View.OnClickListener
{
    public final BookDetailFragment owner;

    public CriticismVoteClickListener(BookDetailFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent(owner.getActivity(), ActivityCriticismVote.class);
        intent.putExtra("book_code", owner.getItemBookDetailInfo().getBook_code());
        owner.startActivity(intent);
    }
}
