/*
 * Mutable option set for a page indicator, read and written through public fields. The two getters
 * replace a null animationMode or orientation with a default (a_2.NONE or HORIZONTAL) and store
 * it, so later reads of the field also see the default. activePointer starts at -1 and maxVisible
 * at 3; every other field starts at zero, false or null.
 */
package app.indicator;

import androidx.annotation.NonNull;

import oa.a_2;

public final class IndicatorOptions {
    public boolean interactive;
    public boolean autoPlay;
    public boolean loop;
    public boolean fadeOut;

    public int activePointer = -1;
    public int maxVisible = 3;
    public int currentPage;
    public int itemCount;
    public int gap;
    public int normalColor;
    public int selectedColor;

    public long animDuration;
    public long delay;

    public float scaleFactor;

    public a_2 animationMode;
    public Orientation orientation;
    public VisibilityMode visibilityMode;
    public int minWidth;
    public int maxWidth;
    public int radius;
    public int padding;
    public int strokeWidth;
    public int strokeColor;
    public int visibleCount;

    @NonNull
    public final a_2 getAnimationMode() {
        if (animationMode == null) {
            animationMode = a_2.NONE;
        }
        return animationMode;
    }

    @NonNull
    public final Orientation getOrientation() {
        if (orientation == null) {
            orientation = Orientation.HORIZONTAL;
        }
        return orientation;
    }
}
