/*
 * Handles a row selection in the recommend list: when the adapter's deleteFlag is "Y", it shows a
 * confirm dialog, and FavoriteClickListener gets the book and its position.
 */
package app.booklist2;

import com.belnovex.mobile.R;

import app.adapter.OnPositionSelectedListener;
import app.model.Book2;
import app.popup.DialogRegistry;

public final class InterestClickListener implements OnPositionSelectedListener {
    public final BookListFragment4 fragment;

    public InterestClickListener(BookListFragment4 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositionSelected(int position) {
        // A null item shows no dialog.
        Book2 book = fragment.basicAdapter.getItem(position);
        if (book != null && fragment.basicAdapter.deleteFlag.equals("Y")) {
            DialogRegistry.INSTANCE.showConfirm(
                fragment.getActivity(),
                "",
                fragment.getActivity().getResources().getString(R.string.recommend_service_popup_take_no_interest),
                new FavoriteClickListener(this, book, position),
                new DismissButtonListener()
            );
        }
    }
}
