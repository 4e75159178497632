/*
 * Builds a wrapping layout of toggle chips. setTags clears the group and hands the texts to
 * TagGroupMapper and TagViewObserver through an Rx chain, and the casts in the rest of the class
 * expect every child to be a TagItem. onMeasure and onLayout walk the children in the same order
 * with the same break rule, and both read singleLine. Check state lives in each TagItem's checked
 * field: the colours follow it, and the click listener toggles it before calling the
 * OnTagSelectedListener.
 */
package com.belnovex.mobile.cu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.popup.TagGroupMapper;
import app.popup.TagViewObserver;
import io.reactivex.Observable;

/**
 * Group of checkable tag chips (genres, keywords) laid out left to right and wrapped onto new
 * rows; with singleLine only the first row is shown. A tap toggles the chip and reports it to the
 * OnTagSelectedListener.
 */
public class CUTagGroup extends ViewGroup {

    /** Told which chip was tapped and its text. */
    public interface OnTagSelectedListener {
        void onTagSelected(TagItem item, String value);
    }

    /**
     * Read by both onMeasure and onLayout. Change it through setSingleLine so that a new layout
     * pass is requested.
     */
    public boolean singleLine = false;
    private OnTagSelectedListener onTagSelectedListener;

    /** Toggles the tapped chip and passes it on. */
    public final View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast needs the clicked view to be a TagItem. The listener then sees the state
            // after the toggle, so a chip that was unchecked arrives checked.
            TagItem item = (TagItem) view;
            item.setChecked(!item.checked);
            if (onTagSelectedListener != null) {
                onTagSelectedListener.onTagSelected(item, item.getText().toString());
            }
        }
    };

    /** One chip; checked chips are drawn in the accent colour. */
    public class TagItem extends TextView {
        public boolean checked = false;

        public TagItem(Context context, int state, String text) {
            super(context);
            setText(text);
            setPadding(24, 8, 24, 8);
            setChecked(false);
        }

        /**
         * Keeps the field and the colours in step. Since checked is public, assigning it directly
         * leaves the colours as they were.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
            setBackgroundColor(checked ? Color.parseColor("#4386DC") : Color.parseColor("#F1F1F1"));
            setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
        }
    }

    public CUTagGroup(Context context) {
        this(context, null);
    }

    public CUTagGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagSelectedListener listener) {
        onTagSelectedListener = listener;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        requestLayout();
    }

    /** Replaces every chip by one unchecked chip per text. */
    public void setTags(String... tags) {
        removeAllViews();
        // Removal happens first, so a null array leaves the group empty rather than keeping the
        // old chips.
        if (tags == null) return;
        Observable.fromArray(tags).flatMap(new TagGroupMapper(this, null)).subscribe(new TagViewObserver(this));
    }

    public String[] getTags() {
        String[] tags = new String[getChildCount()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = ((TagItem) getChildAt(i)).getText().toString();
        }
        return tags;
    }

    /** Checks or unchecks the chip at index; an index outside the chips does nothing. */
    public void setTagChecked(int index, boolean checked) {
        if (index >= 0 && index < getChildCount()) {
            ((TagItem) getChildAt(index)).setChecked(checked);
        }
    }

    public void setChecked(int index, boolean checked) {
        setTagChecked(index, checked);
    }

    public void clearTagChecks() {
        for (int i = 0; i < getChildCount(); i++) {
            setTagChecked(i, false);
        }
    }

    public void resetChecked() {
        clearTagChecks();
    }

    /** Only the first chip ("all") checked. */
    public void applyDefaultSelection() {
        clearTagChecks();
        setTagChecked(0, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every chip stays on one row, because the break test can never pass.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) maxWidth = Integer.MAX_VALUE;
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps a chip wider than the row on a row of its own instead of
            // breaking before it. With singleLine the loop stops at the first break, so the height
            // is just the first row. Example: maxWidth 300 and chips 120, 120 and 100 wide give
            // rows of 240 and 100, so the measured width is 240.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                if (singleLine) break;
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Breaks repeat the measure pass. Laid out at its measured width, every row still fits,
        // and every break that exceeded the spec width also exceeds this one, so the rows match.
        int maxWidth = right - left;
        int x = 0, y = 0, rowHeight = 0;
        boolean hide = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                if (singleLine) hide = true;
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (hide) {
                // From the first break on in single-line mode, this chip and all later ones get a
                // zero-size frame.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
