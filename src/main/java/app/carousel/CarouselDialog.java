package app.carousel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.belnovex.mobile.R;
import com.bumptech.glide.Glide;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.List;

/**
 * Full-screen dialog that shows images in a carousel, starting at position; the close button
 * dismisses it. Used for a post's slideshow and images tapped in a post, and for the slideshow of
 * a book notice.
 */
public class CarouselDialog extends Dialog {
    public final List<String> images;
    public final String title;
    public final String type;
    public final int position;

    public CarouselDialog(@NonNull Context context, List<String> images, String title, String type, int position) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.images = images;
        this.title = title;
        this.type = type;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_carousel);
        CarouselView carousel = findViewById(R.id.carousel_dialog_images);
        // the images are only turned by hand here
        carousel.m = false;
        carousel.setImageListener(new ImageListener() {
            @Override
            public void setImageForPosition(int index, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(getContext()).load(images.get(index)).into(imageView);
            }
        });
        carousel.setPageCount(images.size());
        carousel.getContainerViewPager().setCurrentItem(position, false);
        findViewById(R.id.iview_carousel_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
