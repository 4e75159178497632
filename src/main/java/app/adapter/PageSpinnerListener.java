/*
 * Shows or hides a default holder's read-next text each time its chapter spinner changes. The text
 * is visible only when the number after the selected one appears in the book's buyChapterSortNos
 * array.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import app.model.Book2;

public final class PageSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final BuyInfoAdapter.DefaultViewHolder holder;
    public final Book2 settings;

    public PageSpinnerListener(BuyInfoAdapter.DefaultViewHolder holder, Book2 book) {
        this.holder = holder;
        this.settings = book;
    }

    @Override
    public void onNothingSelected(AdapterView view) {}

    @Override
    public void onItemSelected(AdapterView view, View view2, int i, long i2) {
        BuyInfoAdapter.DefaultViewHolder holder = this.holder;

        String selected = holder.chapterSpinner.getSelectedItem().toString();
        // The selected item's text must parse as an integer or NumberFormatException is thrown;
        // one is then added, so selecting 4 searches for the string "5".
        int pageNo = Integer.parseInt(selected) + 1;

        boolean found = false;
        String[] array = this.settings.buyChapterSortNos;

        // An empty array leaves found false and hides the text. The loop keeps scanning after a
        // match, so duplicate entries make no difference.
        if (array.length > 0) {
            String str = String.valueOf(pageNo);
            for (String s : array) {
                if (s.equals(str)) {
                    found = true;
                }
            }
        }

        if (found) {
            holder.readNextText.setVisibility(View.VISIBLE);
        } else {
            holder.readNextText.setVisibility(View.GONE);
        }
    }
}
