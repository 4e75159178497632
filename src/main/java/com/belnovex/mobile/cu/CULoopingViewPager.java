package com.belnovex.mobile.cu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.LoopPagerAdapter;

/**
 * ViewPager for banners. With a looping LoopPagerAdapter the first and last pages are wrap-around
 * slots (LoopingPageChangeListener jumps off them), so indicator positions are pager positions
 * minus one. Pages turn by themselves every autoScrollInterval ms while isAutoScroll is set.
 */
public class CULoopingViewPager extends ViewPager {

    /** Told how far the scroll has gone towards an indicator position. */
    public interface IndicatorPageChangeListener {
        void onIndicatorPageScrolled(float progress, int position);
    }

    public IndicatorPageChangeListener indicatorPageChangeListener;

    public boolean isInfinite = true;
    public boolean isAutoScroll = true;
    public int autoScrollInterval = 5000;
    /** When set, scroll progress is passed on only while the user drags. */
    public boolean reportOnDragOnly = false;

    public boolean movingForward = true;
    public int scrollState = SCROLL_STATE_IDLE;
    public int previousScrollState = SCROLL_STATE_IDLE;
    public int currentPosition;
    public int previousPosition;

    public final Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    public final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter == null || !isAutoScroll || adapter.getCount() < 2) {
                return;
            }
            // Without looping the last page is followed by the first one.
            if (!isInfinite && getCurrentItem() == adapter.getCount() - 1) {
                setCurrentItem(0, true);
            } else {
                setCurrentItem(getCurrentItem() + 1, true);
            }
        }
    };

    public CULoopingViewPager(Context context) {
        this(context, null);
    }

    public CULoopingViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new LoopingPageChangeListener(this));
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        this.indicatorPageChangeListener = listener;
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
        isInfinite = adapter instanceof LoopPagerAdapter && ((LoopPagerAdapter<?>) adapter).loopEnabled;
        // A looping adapter starts on its first real page, past the wrap-around slot.
        if (isInfinite && adapter.getCount() > 2) {
            setCurrentItem(1, false);
        }
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        if (isAutoScroll) {
            autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollInterval);
        }
    }

    /** Number of real pages, not counting the wrap-around slots. */
    public int getIndicatorCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getCount();
        return isInfinite && count > 2 ? count - 2 : count;
    }

    /** Indicator position of the current page; the wrap-around slots map to the pages they copy. */
    public int getIndicatorPosition() {
        int position = getCurrentItem();
        PagerAdapter adapter = getAdapter();
        if (!isInfinite || adapter == null || adapter.getCount() <= 2) {
            return position;
        }
        int count = adapter.getCount();
        if (position == 0) {
            return count - 3;
        } else if (position == count - 1) {
            return 0;
        }
        return position - 1;
    }

    /**
     * Indicator position the scroll is heading for: while settling the current page is already
     * the target; while dragging it is the page after (or before) the current one.
     */
    public int getSelectingIndicatorPosition(boolean movingForward) {
        int position = getIndicatorPosition();
        if (scrollState != SCROLL_STATE_DRAGGING) {
            return position;
        }
        int count = getIndicatorCount();
        if (count == 0) {
            return 0;
        }
        return (position + (movingForward ? 1 : -1) + count) % count;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        if (isAutoScroll) {
            autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }
}
