package com.belnovex.mobile.cu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fills the width it is given and takes the height that keeps its drawable's
 * aspect ratio. Without a drawable it measures like a plain image view.
 */
public class CUImageViewFitWidth extends AppCompatImageView {

    public CUImageViewFitWidth(Context context) {
        super(context);
    }

    public CUImageViewFitWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CUImageViewFitWidth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || width <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // A 600x400 image in a 1080 wide view gets ceil(1080 * 400 / 600) = 720.
        int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
