/*
 * A RectShape2 subclass that inherits the bounds rectangle and adds nothing of its own.
 */
package app.drawing;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.indicator.IndicatorOptions;

public final class RoundRectShape2 extends RectShape2 {
    public RoundRectShape2(@NonNull Paint paint, @NonNull IndicatorOptions config) {
        super(paint, config);
    }
}
