// Stand-in for CarouselView (not served here): a ViewPager of images with a "page / count" indicator, turning pages by itself while m is true.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages are plain ImageViews filled by the image listener, and the indicator is text rather than
 * the library's dots; setPageCount goes back to page one and starts the slide runnable, which
 * reposts itself every interval while m is true and there are two or more pages.
 */
public class CarouselView extends FrameLayout {
    private static final long SLIDE_INTERVAL_MS = 3500;

    /** Whether the carousel turns to the next page by itself every few seconds. */
    public boolean m = true;

    private final ViewPager viewPager;
    private final TextView indicator;
    private int pageCount;
    private ImageListener imageListener;
    private ImageClickListener imageClickListener;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (m && pageCount > 1) {
                // With three pages, the step from page index 2 wraps to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageCount, true);
                postDelayed(this, SLIDE_INTERVAL_MS);
            }
        }
    };

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new ImagePagerAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(0xFFFFFFFF);
        indicator.setBackgroundColor(0x80000000);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        updateIndicator();
    }

    /** Shows count pages, starting again from the first, and starts turning them if m is true. */
    public void setPageCount(int count) {
        pageCount = Math.max(count, 0);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        updateIndicator();
        // Removing the pending slide first keeps repeated setPageCount calls from running several
        // slide loops at once.
        removeCallbacks(slide);
        postDelayed(slide, SLIDE_INTERVAL_MS);
    }

    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    public ViewPager getContainerViewPager() {
        return viewPager;
    }

    /** Asked for each page's image when the page is created. */
    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    private void updateIndicator() {
        indicator.setText(pageCount == 0 ? "" : (viewPager.getCurrentItem() + 1) + " / " + pageCount);
    }

    private final class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageListener != null) {
                imageListener.setImageForPosition(position, image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        imageClickListener.onClick(position);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /** Pages are rebuilt after setPageCount, so their images are asked for again. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
