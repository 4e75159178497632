/*
 * Switches a notice panel between a single-line state at collapsedHeight and a multi-line,
 * focusable state at expandedHeight, and swaps the arrow icon on each switch. The flag starts
 * true, which is the single-line state, so the first click always expands. The expanded height is
 * measured once through LayoutMeasureListener and MeasureRunnable. These write expandedHeight and
 * the container size back into this object, and later expansions reuse the cached value.
 */
package app.booklist2;

import android.text.method.ArrowKeyMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovex.mobile.R;

import app.util.AppUtils;

public final class NoticeToggleListener implements View.OnClickListener {

    public final LinearLayout container;
    public final View contentView;
    public final ImageView arrowIcon;
    public final BookDetailNoticeFragment owner;

    /**
     * True while the panel is single-line; each click flips it before changing the views.
     */
    public boolean expanded;
    public int collapsedHeight;
    public int expandedHeight;

    public NoticeToggleListener(BookDetailNoticeFragment owner, ImageView arrowIcon, TextView contentView, LinearLayout container) {
        this.owner = owner;
        this.arrowIcon = arrowIcon;
        this.contentView = contentView;
        this.container = container;
        this.expanded = true;
        collapsedHeight = 0;
        expandedHeight = 0;
    }

    @Override
    public final void onClick(View view) {
        // Expanding branch. It is taken on the very first click, so collapsedHeight is always
        // loaded before the collapse branch can run.
        if (expanded) {
            expanded = false;
            arrowIcon.setImageResource(R.drawable.notice_close_icon);
            if (contentView instanceof TextView) {
                TextView collapsedText = (TextView) contentView;
                collapsedText.setSingleLine(false);
                collapsedText.setOnTouchListener(owner.scrollTouchListener);
                collapsedText.setMovementMethod(ArrowKeyMovementMethod.getInstance());
                collapsedText.setFocusable(true);
                collapsedText.setFocusableInTouchMode(true);
                collapsedText.setPadding(0, AppUtils.dpToPx(owner.getActivity(), 6), 0, 0);
            }
            // Loaded from a dimension resource on the first expansion and kept for every later
            // collapse.
            if (collapsedHeight <= 0) {
                collapsedHeight = (int) owner.getActivity().getResources().getDimension(R.dimen.bookdetail_notice_height);
            }

            // Zero means not yet measured. WRAP_CONTENT lets the text lay out at full height, and
            // the layout listener then reads that height and applies the capped size.
            if (expandedHeight <= 0) {
                // 레이아웃이 잡힌 뒤 실제 높이를 측정해서 적용
                container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutMeasureListener(this));
            } else {
                container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expandedHeight));
            }
        } else {
            expanded = true;
            arrowIcon.setImageResource(R.drawable.notice_open_icon);
            if (contentView instanceof TextView) {
                final TextView expandedText = (TextView) contentView;
                expandedText.setSingleLine(true);
                expandedText.setOnTouchListener(null);
                expandedText.setMovementMethod(null);
                expandedText.setFocusable(false);
                expandedText.setFocusableInTouchMode(false);
                expandedText.setPadding(0, 0, 0, 0);
            }
            // Restores the fixed height that was loaded on the first expansion.
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, collapsedHeight));
        }
    }
}
