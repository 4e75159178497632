/*
 * A Shape subtype with nothing beyond the paint and options stored by Shape.
 */
package app.drawing;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.indicator.IndicatorOptions;

public final class TextShape extends Shape {
    public TextShape(@NonNull Paint paint, @NonNull IndicatorOptions config) {
        super(paint, config);
    }
}
