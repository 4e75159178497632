/*
 * Draws the background-color picker bar as a gradient strip through black, red, magenta, blue,
 * cyan, green, yellow and white, with a thin outline, once the bar has been laid out. The listener
 * removes itself on its first callback, so the drawable is built only once, when the bar's width
 * is known. The layout of insets and layers matches the text-color bar's, so both pickers look the
 * same apart from their colors. The progress drawable is made transparent, so only this background
 * shows.
 */
package app.booklist2;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.ViewTreeObserver;

import app.util.AppUtils;

public final class RainbowProgressBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ViewerSettingFragment fragment;

    public RainbowProgressBarLayoutListener(ViewerSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not rebuild the background.
        fragment.bgColorBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // 최초 실행 시점에서 bgColorBar의 width는 0으로 결과가 나오므로 리스너 등록함
        LinearGradient gradient = new LinearGradient(
                0.0f,
                0,
                (float) (fragment.bgColorBar.getWidth() - AppUtils.dpToPx(fragment.getActivity(), 20)),
                0,
                new int[]{Color.BLACK, Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.WHITE},
                null,
                Shader.TileMode.CLAMP
        );
        ShapeDrawable draw = new ShapeDrawable(new RectShape());
        draw.getPaint().setShader(gradient);
        InsetDrawable insetDraw = new InsetDrawable(draw,
                AppUtils.dpToPx(fragment.getActivity(), 10),
                AppUtils.dpToPx(fragment.getActivity(), 0),
                AppUtils.dpToPx(fragment.getActivity(), 10),
                AppUtils.dpToPx(fragment.getActivity(), 0)
        );

        ShapeDrawable boxDraw = new ShapeDrawable(new RectShape());
        boxDraw.getPaint().setStyle(Paint.Style.STROKE);
        boxDraw.getPaint().setStrokeWidth(1.0f);

        LayerDrawable layerDraw = new LayerDrawable(new Drawable[]{insetDraw, boxDraw});
        // Both layers share the 6dp top and bottom inset, so the outline frames the gradient band
        // exactly.
        layerDraw.setLayerInset(0,
                AppUtils.dpToPx(fragment.getActivity(), 0),
                AppUtils.dpToPx(fragment.getActivity(), 6),
                AppUtils.dpToPx(fragment.getActivity(), 0),
                AppUtils.dpToPx(fragment.getActivity(), 6)
        );
        layerDraw.setLayerInset(1,
                AppUtils.dpToPx(fragment.getActivity(), 0),
                AppUtils.dpToPx(fragment.getActivity(), 6),
                AppUtils.dpToPx(fragment.getActivity(), 0),
                AppUtils.dpToPx(fragment.getActivity(), 6)
        );
        fragment.bgColorBar.setBackground(layerDraw);
        fragment.bgColorBar.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
