/*
 * Shows each slideshow entry of a DetailPostItem as a 72dp square, center-cropped ImageView loaded
 * through Glide. The item count and each bind read post.getSlideshowData() when the RecyclerView
 * asks, so the adapter holds no copy of its own. If that list changes, the RecyclerView has to be
 * notified before it asks again.
 */
package post.adapter;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.GlideUtils;
import post.media.DetailPostItem;

/**
 * The slideshow images of a post review, one square thumbnail each, for the book notice's
 * auto-scrolling strip.
 */
public final class PostAdapter extends RecyclerView.Adapter<PostAdapter.ImageHolder> {
    public final DetailPostItem post;

    public PostAdapter(DetailPostItem post) {
        this.post = post;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The 72 is in dp and is turned into pixels for this screen's density, so thumbnails keep
        // the same physical size. For example, density 3.0 gives 216 px, and the int cast drops
        // any fraction.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                parent.getResources().getDisplayMetrics());
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // Glide takes the holder's context, so the load follows that view's lifecycle. Binding a
        // recycled holder to a new position starts a new load into the same ImageView, and that
        // replaces the earlier request for it.
        GlideUtils.getGlideRequests(holder.image.getContext())
                .load(post.getSlideshowData().get(position).getImagePath())
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return post.getSlideshowData().size();
    }

    public static final class ImageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ImageHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
