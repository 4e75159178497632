/*
 * Applies the same rule as PageSpinnerListener, but to BuyInfoAdapter's compact holder. After each
 * selection, readNextText is visible only when the selected number plus one is present in
 * buyChapterSortNos.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import app.model.Book2;

public final class SettingSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final BuyInfoAdapter.CompactViewHolder holder;
    public final Book2 settings;

    public SettingSpinnerListener(BuyInfoAdapter.CompactViewHolder paramCompactViewHolder, Book2 book) {
        this.holder = paramCompactViewHolder;
        this.settings = book;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the spinner's current item rather than the position argument, so the item's text
        // must parse as an integer. For example, "9" becomes page 10, which is matched against
        // "10".
        String selectedStr = holder.chapterSpinner.getSelectedItem().toString();
        int selectedIndex = Integer.parseInt(selectedStr);
        int pageNum = selectedIndex + 1;

        boolean found = false;
        String[] chapterNos = settings.buyChapterSortNos;

        // The match is an exact string comparison, so an entry "010" would not match 10; an empty
        // array hides the text.
        if (chapterNos.length > 0) {
            String pageStr = String.valueOf(pageNum);

            boolean matched = false;
            for (String no : chapterNos) {
                if (no.equals(pageStr)) {
                    matched = true;
                }
            }

            found = matched;
        }

        if (found) {
            holder.readNextText.setVisibility(View.VISIBLE);
        } else {
            holder.readNextText.setVisibility(View.GONE);
        }
    }
}
