/*
 * ViewPager page transformer that applies one of four effects chosen by the style given at
 * construction. Flip only rotates the page about its Y axis; the other three compute translation,
 * scale and alpha from the page's position and apply them together at the end.
 */
package app.ui.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class StylePageTransformer implements ViewPager.PageTransformer {
    public static final int STYLE_FLIP = 0;
    public static final int STYLE_FADE_OUT = 1;
    public static final int STYLE_SLIDE_OVER = 2;
    public static final int STYLE_ZOOM_OUT = 3;

    public final int style;

    public StylePageTransformer(final int style) {
        this.style = style;
    }

    @Override
    public final void transformPage(final View view, final float position) {
        // These identity values are applied to any page outside a style's active range, which
        // resets pages moved back out of it.
        float translationX = 0.0F;
        float alpha = 1.0F;
        float scale = 1.0F;

        switch (style) {
            case STYLE_FLIP:
                // Rotation is proportional to position, e.g. a page at 1 turns -30 degrees; the
                // early return leaves translation, scale and alpha unchanged.
                view.setRotationY(position * -30.0F);
                return;
            case STYLE_FADE_OUT:
                if (position < 0.0F && position > -1.0F) {
                    // Only pages partly off to the left change: at position -0.5, scale is 0.85 +
                    // 0.5 * 0.15 = 0.925, alpha is 0.5, and the offset is -0.5 * -width = half the
                    // width.
                    scale = 0.85F + (Math.abs(Math.abs(position) - 1.0F) * (1 - 0.85F));
                    alpha = Math.max(0.35F, 1.0F - Math.abs(position));
                    float minTranslationX = -view.getWidth();
                    float pageOffset = position * minTranslationX;
                    if (pageOffset > minTranslationX) {
                        translationX = pageOffset;
                    }
                }
                break;
            case STYLE_SLIDE_OVER:
                if (position > 0.0F && position < 1.0F) {
                    // Only pages entering from the right change: at 0.5, scale is 0.875, alpha
                    // 0.5, and translating back by half the width keeps the page in place under
                    // the current one.
                    scale = 0.75F + ((1 - Math.abs(position)) * 0.25f);
                    translationX = -view.getWidth() * position;
                    alpha = (1.0F - position);
                }
                break;
            case STYLE_ZOOM_OUT:
                if (position >= -1.0F && position <= 1.0F) {
                    float minScale = 0.85F;
                    // Scale never drops below 0.85; at position 0.1, scale is 0.9 and alpha is 0.5
                    // + (0.05 / 0.15) * 0.5, about 0.67.
                    scale = Math.max(minScale, 1.0F - Math.abs(position));
                    float vMargin = view.getHeight() * (1 - scale) / 2;
                    float hMargin = view.getWidth() * (1 - scale) / 2;
                    float spaceBetweenPages = vMargin / 2;
                    translationX = position < 0.0F ? hMargin - spaceBetweenPages : -hMargin + spaceBetweenPages;
                    alpha = 0.5F + (scale - minScale) / (1 - minScale) * (1 - 0.5F);
                }
                break;
            // An unknown style leaves the page untouched.
            default:
                return;
        }

        view.setTranslationX(translationX);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(alpha);
    }
}
