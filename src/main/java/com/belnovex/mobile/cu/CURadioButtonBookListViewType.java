/*
 * Makes a radio button whose left compound drawable is a bitmap snapshot of a separately inflated
 * layout holding a title, a summary and an example image. That layout is never attached to a
 * window; every text or image change re-measures it, copies its drawing cache into a new bitmap
 * and installs that bitmap as the drawable. Styled attributes read at construction fill the title,
 * summary and image. The image path is asynchronous: Glide loads the bitmap and imageTarget
 * redraws the snapshot when it arrives.
 */
package com.belnovex.mobile.cu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.bumptech.glide.Glide;
import com.belnovex.mobile.R;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;

import app.util.AppUtils;

public class CURadioButtonBookListViewType extends AppCompatRadioButton {
    public LinearLayout containerLayout;
    public TextView titleView;
    public TextView summaryView;
    public ImageView exampleImage;
    public View itemView;

    public CURadioButtonBookListViewType(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so these views exist only to be drawn into the snapshot.
        itemView = inflater.inflate(R.layout.cu_radio_button_book_list_view_type, null);
        titleView = (TextView) itemView.findViewById(R.id.tview_title);
        containerLayout = (LinearLayout) itemView.findViewById(R.id.llayout_container);
        exampleImage = (ImageView) itemView.findViewById(R.id.iview_example);
        summaryView = (TextView) itemView.findViewById(R.id.tview_summary);

        // Takes an initial snapshot so the button has a drawable before any attribute values are
        // applied.
        updateDrawingCache();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BookListViewType, 0, 0);
        setTypedArray(a);
    }

    private void setTypedArray(TypedArray a) {

        // A missing attribute returns the sentinel -99 and is skipped; index 2 is read as the
        // title, 1 as the summary and 0 as the image.
        int title = a.getResourceId(2, -99);
        if (title != -99)
            setTextTitle(title);

        int summary = a.getResourceId(1, -99);
        if (summary != -99)
            setTextSummary(summary);


        int image = a.getResourceId(0, -99);
        if (image != -99)
            setImageResource(image);


        // The TypedArray is recycled once all three values have been read.
        a.recycle();
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    public void setImageResource(int resId) {

        // submit() loads without binding to a view; the bitmap reaches the example image only
        // through imageTarget.
        Glide.with(getContext()).asBitmap().load(resId).listener(imageTarget).submit();

    }

    /**
     * The container width is the parent width minus this button's left padding and 10dp; for
     * example, parent 1080, padding 40 and 10dp as 30px at density 3 give 1010. A non-positive
     * width only re-snapshots.
     */
    public void setParentWidth(int parentWidth) {

        if (parentWidth > 0) {
            @Px int padding = AppUtils.dpToPx(getContext(), 10);
            int paddingLeft = getPaddingLeft();
            int viewWidth = parentWidth - paddingLeft - padding;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            containerLayout.setLayoutParams(lp);
        }
        updateDrawingCache();

    }

    public final void updateDrawingCache() {
        itemView.setDrawingCacheEnabled(true);

        // UNSPECIFIED lets the layout take its natural size, which then becomes the bitmap size.
        itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
        itemView.buildDrawingCache(true);

        // The cache is copied so the drawable keeps its own pixels after caching is switched off
        // below.
        Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());

        Drawable drawables = new BitmapDrawable(getResources(), bitmap);

        // Intrinsic bounds size the drawable to the snapshot, placed to the left of the button
        // text.
        setCompoundDrawablesWithIntrinsicBounds(drawables, null, null, null);

        itemView.setDrawingCacheEnabled(false);

    }

    /**
     * Resource-id overloads resolve the string and delegate to the CharSequence versions, which
     * re-snapshot.
     */
    public void setTextSummary(int textID) {
        Resources r = getContext().getResources();
        String msg = r.getString(textID);
        setTextSummary(msg);
    }

    public void setTextTitle(int textID) {
        Resources r = getContext().getResources();
        String msg = r.getString(textID);
        setTextTitle(msg);
    }

    public void setTextSummary(CharSequence msg) {
        summaryView.setText(msg);
        updateDrawingCache();

    }

    public void setTextTitle(CharSequence msg) {
        titleView.setText(msg);
        updateDrawingCache();

    }


    public final RequestListener<Bitmap> imageTarget = new RequestListener<Bitmap>() {

        @Override
        public boolean onLoadFailed(@Nullable GlideException placeholder, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
            // On failure, the previous image and snapshot stay unchanged.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
            // submit() calls this on a Glide worker thread, so the views are updated on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                exampleImage.setImageBitmap(resource);
                updateDrawingCache();
            });
            return false;
        }
    };
}
