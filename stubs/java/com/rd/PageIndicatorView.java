// Stand-in for PageIndicatorView (not served here): a row of dots, the selected page's dot dark and the others light.
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws count light dots and one dark dot, with no animation and no XML attributes read, unlike
 * the library view; setViewPager keeps the count and selection in step with a pager.
 */
public class PageIndicatorView extends View {
    private static final int SELECTED_COLOR = 0xFF444444;
    private static final int UNSELECTED_COLOR = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private float radiusPx;
    private float spacingPx;
    private int position;
    private float progress;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radiusPx = dp(6);
        spacingPx = dp(8);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setCount(int count) {
        this.count = Math.max(count, 0);
        if (position >= this.count) {
            position = 0;
            progress = 0;
        }
        requestLayout();
        invalidate();
    }

    /** Dot radius in dp. */
    public void setRadius(int radiusDp) {
        radiusPx = dp(radiusDp);
        requestLayout();
        invalidate();
    }

    /** Space between dots in dp. */
    public void setPadding(int paddingDp) {
        spacingPx = dp(paddingDp);
        requestLayout();
        invalidate();
    }

    /** Moves the selection to position, progress (0 to 1) of the way towards the next dot. */
    public void onPageScrolled(float progress, int position) {
        this.position = position;
        this.progress = progress;
        invalidate();
    }

    /** Follows pager: one dot per page of its adapter, selection moving as it scrolls. */
    public void setViewPager(final ViewPager pager) {
        if (pager.getAdapter() != null) {
            setCount(pager.getAdapter().getCount());
            pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    setCount(pager.getAdapter().getCount());
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                PageIndicatorView.this.onPageScrolled(positionOffset, position);
            }
        });
        onPageScrolled(0, pager.getCurrentItem());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(count * 2 * radiusPx + Math.max(count - 1, 0) * spacingPx) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radiusPx) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        float step = 2 * radiusPx + spacingPx;
        float startX = getPaddingLeft() + radiusPx;
        float y = getPaddingTop() + radiusPx;
        paint.setColor(UNSELECTED_COLOR);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, y, radiusPx, paint);
        }
        // The dark dot slides between dots: position 1 with progress 0.5 draws it 1.5 steps along,
        // and the min holds it on the last dot.
        float selected = Math.min(position + progress, count - 1);
        paint.setColor(SELECTED_COLOR);
        canvas.drawCircle(startX + selected * step, y, radiusPx, paint);
    }
}
