/*
 * On each click, advances the shortcut list by four items from the first visible one, clamped to
 * the last item, using a smooth scroll.
 */
package app.popup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.cu.CUSectionShortcut;

public final class SectionShortcutClickListener implements View.OnClickListener {

    public final CUSectionShortcut shortcut;

    public SectionShortcutClickListener(CUSectionShortcut cuSectionShortcut) {
        this.shortcut = cuSectionShortcut;
    }

    @Override
    public final void onClick(View view) {
        RecyclerView.LayoutManager layoutManager = shortcut.binding.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // The last index is item count minus one, or -1 without a pager layout manager. For
            // example, with 10 items and item 7 first visible, the target 11 clamps to 9. When
            // item 9 is first visible, no scroll starts.
            int mMaxPage = (shortcut.pagerHelper.layoutManager == null ? 0 : shortcut.pagerHelper.layoutManager.getItemCount()) - 1;

            if (shortcut.pagerHelper.findFirstVisiblePosition() < (shortcut.pagerHelper.layoutManager == null ? 0 : shortcut.pagerHelper.layoutManager.getItemCount()) - 1) {
                int nextPosition = shortcut.pagerHelper.findFirstVisiblePosition() + 4;
                if (nextPosition > mMaxPage) {
                    nextPosition = mMaxPage;
                }
                layoutManager.smoothScrollToPosition(shortcut.binding.recyclerView, null, nextPosition);
            }
        }
    }
}
