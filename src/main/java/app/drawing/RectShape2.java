/*
 * Extends Shape with a RectF bounds object, shared by RoundRectShape2, that starts with all four
 * edges at zero.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import app.indicator.IndicatorOptions;

public class RectShape2 extends Shape {
    public final RectF bounds = new RectF();

    public RectShape2(@NonNull Paint paint, @NonNull IndicatorOptions config) {
        super(paint, config);
    }
}
