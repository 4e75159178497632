/*
 * Base class for the drawing shapes. It holds the Paint and IndicatorOptions given at
 * construction, and both references stay fixed for the shape's life.
 */
package app.drawing;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.indicator.IndicatorOptions;

public class Shape {
    public final Paint paint;
    public final IndicatorOptions config;

    public Shape(@NonNull Paint paint, @NonNull IndicatorOptions config) {
        this.paint = paint;
        this.config = config;
    }
}
