/*
 * Adds an anti-aliased stroke Paint whose width is copied from config.strokeWidth once, at
 * construction, so later option changes do not reach it.
 */
package app.drawing;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.indicator.IndicatorOptions;

public final class StrokeShape extends Shape {
    public final Paint strokePaint = new Paint();

    public StrokeShape(@NonNull Paint paint, @NonNull IndicatorOptions config) {
        super(paint, config);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(config.strokeWidth);
    }
}
