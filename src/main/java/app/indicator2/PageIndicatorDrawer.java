/*
 * Draws one page-indicator dot as a filled or outlined circle, using options read from
 * fillPainter's config. The constructor builds ten shape painters, each given the same
 * anti-aliased fill Paint and the same options. Callers set selectedPosition, centerX and centerY
 * before each call to draw; draw reads these fields and keeps no state of its own between calls.
 * The radius depends on the animation mode and the isPageSelected flag, while the color and paint
 * depend on whether selectedPosition equals options.currentPage.
 */
package app.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.drawing.BasicShape;
import app.drawing.FillShape;
import app.drawing.GradientShape;
import app.drawing.ImageShape;
import app.drawing.OutlineShape;
import app.drawing.PathShape;
import app.drawing.RectShape2;
import app.drawing.RoundRectShape2;
import app.drawing.StrokeShape;
import app.drawing.TextShape;
import app.indicator.IndicatorOptions;
import oa.a_2;

public final class PageIndicatorDrawer {

    /**
     * Index of the item being drawn; compared with options.currentPage to choose its color.
     */
    public int selectedPosition;

    /**
     * Center of the dot in canvas pixels, read by draw for the drawCircle call.
     */
    public int centerX;
    public int centerY;

    /**
     * fillPainter is the only painter whose config and paints draw uses; the others are built here
     * but draw does not read them.
     */
    public final StrokeShape fillPainter;
    public final BasicShape scalePainter;
    public final GradientShape strokePainter;
    public final RectShape2 wormPainter;
    public final TextShape slidePainter;
    public final OutlineShape colorPainter;
    public final RoundRectShape2 thinWormPainter;
    public final PathShape drawPainter;
    public final ImageShape scaleDownPainter;
    public final FillShape swapPainter;

    public PageIndicatorDrawer(@NonNull IndicatorOptions options) {
        // Anti-aliasing is switched on for this one Paint object before it goes to every painter.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        fillPainter = new StrokeShape(paint, options);
        scalePainter = new BasicShape(paint, options);
        strokePainter = new GradientShape(paint, options);
        wormPainter = new RectShape2(paint, options);
        slidePainter = new TextShape(paint, options);
        colorPainter = new OutlineShape(paint, options);
        thinWormPainter = new RoundRectShape2(paint, options);
        drawPainter = new PathShape(paint, options);
        scaleDownPainter = new ImageShape(paint, options);
        swapPainter = new FillShape(paint, options);
    }

    /**
     * isPageSelected drives only the radius choice, while the color compares selectedPosition with
     * currentPage, so the two can disagree.
     */
    public final void draw(@NonNull Canvas canvas, boolean isPageSelected) {
        if (scalePainter != null) {
            int selectedPosition = this.selectedPosition;
            int centerX = this.centerX;
            int centerY = this.centerY;
            StrokeShape painter = fillPainter;
            IndicatorOptions options = painter.config;
            float radius = options.radius;
            int strokeWidth = options.strokeWidth;
            float scaleFactor = options.scaleFactor;
            int color = options.selectedColor;
            int unselectedColor = options.normalColor;
            int selectedIndex = options.currentPage;
            a_2 mode = options.getAnimationMode();
            // For example, radius 8 and scaleFactor 1.5 give 12 for an unselected dot in SCALE
            // mode, or for the selected dot in SCALE_DOWN mode; every other case keeps 8.
            if (mode == a_2.SCALE && !isPageSelected || mode == a_2.SCALE_DOWN && isPageSelected) {
                radius *= scaleFactor;
            }
            if (selectedPosition != selectedIndex) {
                color = unselectedColor;
            }
            // unselected items in FILL mode are drawn as outlined circles
            Paint paint;
            if (mode == a_2.FILL && selectedPosition != selectedIndex) {
                paint = painter.strokePaint;
                // The width is set on every call because strokePaint is reused for each dot.
                paint.setStrokeWidth(strokeWidth);
            } else {
                paint = painter.paint;
            }
            // The color goes on whichever paint was chosen, so the stroke paint also ends up with
            // normalColor.
            paint.setColor(color);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

}
