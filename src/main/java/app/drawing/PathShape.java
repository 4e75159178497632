/*
 * A Shape subtype whose constructor only forwards the paint and options to Shape.
 */
package app.drawing;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.indicator.IndicatorOptions;

public final class PathShape extends Shape {

    public PathShape(@NonNull Paint paint, @NonNull IndicatorOptions config) {
        super(paint, config);
    }
}
