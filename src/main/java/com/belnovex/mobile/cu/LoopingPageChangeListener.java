/*
 * Turns ViewPager callbacks from a CULoopingViewPager into indicator progress reports, main-banner
 * analytics, banner-change notifications, wrap-around jumps for infinite paging and auto-scroll
 * rescheduling. It shares state with the pager through its public fields: onPageSelected shifts
 * currentPosition into previousPosition, and onPageScrollStateChanged updates scrollState.
 * onPageScrolled reads both to work out direction and progress, so it depends on the order in
 * which ViewPager delivers these events. The indicator listener must be a BannerPageCallback,
 * because onPageSelected casts it to reach the banner list.
 */
package com.belnovex.mobile.cu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import com.belnovex.mobile.module.ModuleImageList;
import com.belnovex.mobile.module.ModuleImageList.BannerPageCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.adapter.LoopPagerAdapter;

import app.model.TitledLink;

import story.StoryBannerState;

import app.analytics.AnalyticsLogger;

public final class LoopingPageChangeListener implements ViewPager.OnPageChangeListener {
    public final CULoopingViewPager pager;

    /**
     * Holds the page index at which the last scroll came to rest with zero offset. onPageScrolled
     * compares the current position plus offset against it to find the scroll direction.
     */
    public float lastOffset;

    public LoopingPageChangeListener(CULoopingViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        CULoopingViewPager pager = this.pager;

        if (pager.indicatorPageChangeListener == null) {
            return;
        }

        // 이전으로 무빙인지 이후로 무빙인지 파악
        if (position + positionOffset >= lastOffset) {
            pager.movingForward = true;
        } else { // 이전으로 이동
            pager.movingForward = false;
        }

        // This updates only when a page is exactly in place, so direction is always measured from
        // the last page the pager rested on.
        if (positionOffset == 0) {
            lastOffset = position;
        }

        int realPos = pager.getSelectingIndicatorPosition(pager.movingForward);
        float offset = 1.0f;

        // During a settle that jumps several pages, progress is spread over the whole jump.
        // Forward from 2 to 5 (diffVal 3) at position 3 with offset 0.5 gives 1/3 + 0.5/3 = 0.5.
        // Backward from 5 to 2 at the same point gives (5-4)/3 + 0.5/3 = 0.5.
        if (pager.scrollState == ViewPager.SCROLL_STATE_SETTLING && Math.abs(pager.currentPosition - pager.previousPosition) > 1) {
            // 여러 페이지를 한 번에 넘어가는 경우 이동량을 페이지 수로 나눠 조정
            int diffVal = Math.abs(pager.currentPosition - pager.previousPosition);
            if (pager.movingForward) {
                offset = (position - pager.previousPosition) / (float) diffVal + positionOffset / diffVal;
            } else {
                offset = (pager.previousPosition - (position + 1)) / (float) diffVal + (1 - positionOffset) / diffVal;
            }
        } else {
            // When moving backward, the offset is inverted so progress still rises from 0 toward
            // 1. For example, a backward offset of 0.3 is reported as 0.7.
            if (!pager.movingForward) {
                offset = 1 - positionOffset;
            } else {
                offset = positionOffset;
            }
        }

        if (offset == 0 || offset > 1) { // 0이거나 1을 넘으면 스킵
            return;
        }

        if (pager.reportOnDragOnly) { // 드래그 중일 때만 전달
            if (pager.scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                pager.indicatorPageChangeListener.onIndicatorPageScrolled(offset, realPos);
            }
        } else {
            if (pager.scrollState == ViewPager.SCROLL_STATE_DRAGGING && ((pager.movingForward && Math.abs(realPos - pager.currentPosition) == 2 || !pager.movingForward && realPos == pager.currentPosition))) { // 드래그 중 해당 위치면 전달하지 않음
                return;
            }

            pager.indicatorPageChangeListener.onIndicatorPageScrolled(offset, realPos);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        CULoopingViewPager pager = this.pager;

        // When a drag interrupts a settle, the unfinished move is reported as complete (offset 1).
        // This must run before the assignment below overwrites scrollState.
        if (!pager.reportOnDragOnly && pager.scrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_DRAGGING && pager.indicatorPageChangeListener != null) {
            int pos = pager.getSelectingIndicatorPosition(pager.movingForward);
            pager.indicatorPageChangeListener.onIndicatorPageScrolled(1, pos);
        }

        pager.previousScrollState = pager.scrollState;
        pager.scrollState = state;

        // At rest, an infinite pager jumps without animation from the ends to the inner pages.
        // With 5 items, page 0 jumps to 3 and page 4 jumps to 1. A null adapter or fewer than 2
        // items returns early, which also skips the final indicator report.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (pager.isInfinite) {
                if (pager.getAdapter() == null) {
                    return;
                }

                int itemCount = pager.getAdapter().getCount();
                if (itemCount < 2) {
                    return;
                }

                int position = pager.getCurrentItem();
                if (position == 0) {
                    pager.setCurrentItem(itemCount - 2, false);
                } else if (position == itemCount - 1) {
                    pager.setCurrentItem(1, false);
                }
            }

            // Reports a completed move for the resting indicator position, so the indicator ends
            // exactly on a page.
            if (pager.indicatorPageChangeListener != null) {
                pager.indicatorPageChangeListener.onIndicatorPageScrolled(1, pager.getIndicatorPosition());
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        CULoopingViewPager pager = this.pager;
        // The old current position is shifted into previousPosition before the new one is stored.
        // onPageScrolled uses both to scale multi-page jumps.
        pager.previousPosition = pager.currentPosition;
        pager.currentPosition = position;

        if (pager.indicatorPageChangeListener != null) {
            int indicatorPosition = pager.getIndicatorPosition();
            ModuleImageList list = ((BannerPageCallback) pager.indicatorPageChangeListener).list;
            Object banner = null;

            if (list.bannerType.equals("mainBanner")) {
                // 인디케이터 텍스트 갱신
                String countText = indicatorPosition + 1 + " / " + list.binding.viewPager.getIndicatorCount();
                if (!list.binding.indicatorText.getText().toString().equals(countText)) {
                    list.binding.indicatorText.setText(countText);
                }

                // Logs only when the selection actually changes. If the position is out of range,
                // item stays null, reading its title throws a NullPointerException, and nothing is
                // logged.
                if (list.selectedIndex != indicatorPosition) {
                    try {
                        AnalyticsLogger logger = AnalyticsLogger.INSTANCE;
                        Context context = list.context;
                        LoopPagerAdapter adapter = list.adapter;
                        Object item = null;
                        if (indicatorPosition >= 0 && indicatorPosition < adapter.items.size()) {
                            item = adapter.items.get(indicatorPosition);
                        }
                        String idx = ((TitledLink) item).title;
                        Bundle bundle = new Bundle();
                        bundle.putString("idx", idx);
                        logger.logEvent(context, "show_mainbanner", bundle);
                    } catch (IndexOutOfBoundsException | NullPointerException ignore) {
                    }
                }
            } else if (list.bannerType.equals("storyBanner")) {
                StoryBannerState.currentPosition = indicatorPosition;
                // 범위를 벗어난 위치면 예외 발생
                StoryBannerState.items.get(indicatorPosition);
                if (!list.binding.indicatorText.getText().toString().equals("0 / 0")) {
                    list.binding.indicatorText.setText("0 / 0");
                }
            }

            // idx falls back to an empty string when the position is out of range or the item is
            // not a TitledLink, because both cases throw inside the try block.
            String idx;
            try {
                LoopPagerAdapter adapter = list.adapter;
                if (indicatorPosition >= 0 && indicatorPosition < adapter.items.size()) {
                    banner = adapter.items.get(indicatorPosition);
                }
                idx = ((TitledLink) banner).title;
            } catch (Exception e) {
                idx = "";
            }

            // The listener fires only on a change. selectedIndex is updated afterwards, so both
            // this check and the analytics check above compare against the previous selection.
            if (list.selectedIndex != indicatorPosition) {
                Function1<String, Unit> onBannerSelected = list.bannerChangeListener;
                if (onBannerSelected != null) {
                    onBannerSelected.invoke(idx);
                }
            }
            list.selectedIndex = indicatorPosition;
        }

        if (pager.isAutoScroll) {
            // 자동 스크롤 다시 예약
            Handler handler = pager.autoScrollHandler;
            Runnable runnable = pager.autoScrollRunnable;

            // Removing the pending runnable before posting prevents auto-scroll posts from
            // stacking. It also restarts the interval from the latest selection, whether that
            // selection came from a swipe or an automatic advance.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, pager.autoScrollInterval);
        }

    }
}
