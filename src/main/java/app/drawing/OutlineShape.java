/*
 * Extends Shape with its own anti-aliased stroke-style Paint, kept apart from the shared paint
 * given to the constructor.
 */
package app.drawing;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.indicator.IndicatorOptions;

public final class OutlineShape extends Shape {
    public final Paint outlinePaint = new Paint();

    public OutlineShape(@NonNull Paint paint, @NonNull IndicatorOptions config) {
        super(paint, config);

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
    }
}
