/*
 * Looping pager adapter that turns each TitledLink into a page image, with two layouts chosen by
 * viewerSetting.subtitle. For the storyBanner subtitle, pages use the story layout and view type
 * 28, and ImageLoadTarget copies each loaded image, blurred, into a back image. Any other subtitle
 * gets view type 557, a cropped cross-faded image, and a ClickListener that opens the link's
 * description. viewerSetting must be set before createView or getViewType runs, since both
 * dereference it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.belnovex.mobile.R;

import imageload.ImageLoadDefaults;
import app.model.PageConfig;
import app.model.TitledLink;
import app.util.GlideUtils;
import app.util.ParcelableCallback;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

/**
 * Adapter for viewer
 */
public final class ViewerPagerAdapter extends LoopPagerAdapter<TitledLink> {

    /**
     * Assigned on every createView call rather than in the constructor.
     */
    public LayoutInflater inflater;
    public ParcelableCallback listener;
    public final Context context;
    public PageConfig viewerSetting;

    public ViewerPagerAdapter(Context paramActivity, ArrayList<TitledLink> paramArrayList,
                              boolean paramBoolean) {
        super(paramArrayList, paramBoolean);
        this.context = paramActivity;
    }

    @Override
    public void bindView(View paramView, int paramInt1, int paramInt2) {
        Context context = this.context;
        // The 28 branch looks up the imageview and backImageview ids; getViewType returns 28
        // exactly when the subtitle is storyBanner.
        if (paramInt2 == 28) {
            ImageView imageView2 = (ImageView) paramView.findViewById(R.id.imageview);
            ImageView imageView = (ImageView) paramView.findViewById(R.id.backImageview);

            // paramInt1 indexes the backing items list directly and must be within its size.
            TitledLink imageResult = super.items.get(paramInt1);
            String url = imageResult.link;

            GlideUtils.getGlideRequests(context)
                    .load(url)
                    .priority(Priority.LOW)
                    .dontTransition()
                    .apply(ImageLoadDefaults.DEFAULT)
                    .listener(new ImageLoadTarget(this, imageView))
                    .into(imageView2);
        } else {
            ImageView imageView = (ImageView) paramView.findViewById(R.id.cu_imageview);

            TitledLink resultData = super.items.get(paramInt1);
            String url = resultData.link;

            // Padding and scale type are reset on each bind; sizeOriginal loads the image at its
            // own size, which CENTER_CROP then crops to the view.
            imageView.setPadding(0, 0, 0, 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            GlideUtils.getGlideRequests(context)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .sizeOriginal()
                    .into(imageView);

            // A new type-0 ClickListener is set on each bind, pairing this adapter with the link
            // just bound.
            imageView.setOnClickListener(new ClickListener(0, this, resultData));
        }
    }

    @Override
    public int getViewType() {
        if (viewerSetting.subtitle.equals("storyBanner")) {
            return 28;
        } else {
            return 557;
        }
    }

    @Override
    public View createView(ViewGroup paramViewGroup) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (viewerSetting.subtitle.equals("storyBanner")) {
            return inflater.inflate(R.layout.adapter_viewer_page_story_image, paramViewGroup, false);
        } else {
            return inflater.inflate(R.layout.adapter_viewer_page_image, paramViewGroup, false);
        }
    }

    @Override
    public boolean isViewFromObject(View paramView, Object paramObject) {
        // Each page is its own key, so a view matches only the identical object.
        return paramView == paramObject;
    }
}
