/*
 * Shows a looping pager of banner images with one of two indicators: a text counter when the
 * banner type is mainBanner or storyBanner, and a dot page indicator for any other type. The
 * constructor installs an empty adapter; bindData replaces it with one built from the model's
 * background items, sets bannerType from the model, and picks and styles the indicator. bannerType
 * is shared state read by the scroll callback and setIndicatorVisibility, so both act on whichever
 * indicator matches the last bound model.
 */
package com.belnovex.mobile.module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CULoopingViewPager;

import app.adapter.ViewerPagerAdapter;
import app.model.PageConfig;
import app.ui.binding.ViewPagerBaseBinding;
import app.util.AppUtils;
import app.util.ParcelableCallback;

import kotlin.Unit;

import story.StoryBannerState;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public class ModuleImageList extends LinearLayout {
    public ViewPagerBaseBinding binding;
    public final Context context;
    public ViewerPagerAdapter adapter;
    public int selectedIndex = -1;
    public String bannerType = "";

    private final BannerPageCallback onPageChangeListener = new BannerPageCallback();

    /**
     * Receives scroll updates from the looping pager.
     */
    public final class BannerPageCallback implements CULoopingViewPager.IndicatorPageChangeListener {
        public final ModuleImageList list = ModuleImageList.this;

        /**
         * Only the dot indicator follows scroll progress; for main and story banners this does
         * nothing.
         */
        @Override public void onIndicatorPageScrolled(float progress, int position) {
            if (!isMainOrStoryBanner()) binding.pageIndicator.onPageScrolled(progress, position);
        }
    }

    public ModuleImageList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.module_imagelist,
            this, false);
        addView(binding.getRoot());

        // bannerType is still empty here, so the placeholder adapter is always built with its
        // indicator flag set to true.
        boolean bannerIndicator = !bannerType.equals("storyBanner");
        adapter = new ViewerPagerAdapter(context, new ArrayList<>(), bannerIndicator);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setIndicatorPageChangeListener(onPageChangeListener);
        binding.pageIndicator.setPadding(5);
        binding.pageIndicator.setRadius(3);
    }

    public final boolean isMainOrStoryBanner(){
        return bannerType.equals("mainBanner") || bannerType.equals("storyBanner");
    }

    /**
     * model.subtitle must be non-null, since equals is called on bannerType afterwards. The
     * adapter is rebuilt on each call, so a listener set earlier through
     * setFragmentPartClickListener stays only if it is passed again here.
     */
    public final void bindData(PageConfig model, ParcelableCallback listener) {
        bannerType = model.subtitle;
        boolean pageIndicator = !bannerType.equals("storyBanner");
        adapter = new ViewerPagerAdapter(context, model.background.items, pageIndicator);
        adapter.viewerSetting = model;
        if (listener != null) adapter.listener = listener;
        binding.viewPager.setAdapter(adapter);
        GradientDrawable drawable;
        // Main and story banners get a rounded, translucent black counter background with alpha
        // 127 of 255 and 12dp corners.
        if (isMainOrStoryBanner()) {
            drawable = new GradientDrawable();
            drawable.setColor(Color.argb(127, 0, 0, 0));
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(AppUtils.dpToPx(context, 12));
            binding.indicatorText.setBackground(drawable);
            if (bannerType.equals("storyBanner")) {
                // Looks up the current story item; the counter text starts at "0 / 0"
                StoryBannerState.items.get(StoryBannerState.currentPosition);
                binding.indicatorText.setText("0 / 0");
            }
        } else {
            // The dot count comes from the pager rather than from the item list.
            binding.pageIndicator.setCount(binding.viewPager.getIndicatorCount());
        }

        // With 3 items a main banner shows its counter and with 1 item hides it; for any other
        // type the check below hides the dots even when there are 2 or more items.
        if (model.background.items.size() >= 2)
            setIndicatorVisibility(VISIBLE);
        else
            setIndicatorVisibility(GONE);

        if (!isMainOrStoryBanner()) {
            setIndicatorVisibility(GONE);
        }
    }

    /**
     * Replaces any earlier callback stored in bannerChangeListener.
     */
    public void setBannerChangeListener(final Function1<String, Unit> bannerChangeListener) {
        ModuleImageList.this.bannerChangeListener = bannerChangeListener ;
    }

    public Function1<String, Unit> bannerChangeListener;

    /**
     * Applies only to the adapter in place now and ignores a null listener; a later bindData
     * builds a new adapter without it.
     */
    public void setFragmentPartClickListener(ParcelableCallback listener) {
        if (adapter != null && listener != null) {
            adapter.listener = listener;
        }
    }

    /**
     * Changes the text counter for main and story banners and the dot indicator otherwise, so the
     * result depends on the last bound bannerType.
     */
    public void setIndicatorVisibility(int visibility) {
        if (isMainOrStoryBanner()) {
            binding.indicatorText.setVisibility(visibility);
        } else {
            binding.pageIndicator.setVisibility(visibility);
        }
    }

}
