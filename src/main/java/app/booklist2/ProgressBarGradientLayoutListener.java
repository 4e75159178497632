/*
 * Draws the text-color picker bar's background as a white-to-black gradient strip with a thin
 * outline, once the bar has been laid out. The listener removes itself on its first callback, so
 * all of this runs only once. The bar's width is known by then, and the gradient spans exactly the
 * strip's inner width. The progress drawable is made transparent, so only this background is
 * visible behind the thumb.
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

public final class ProgressBarGradientLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ViewerSettingFragment fragment;

    public ProgressBarGradientLayoutListener(ViewerSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not rebuild and reassign the background.
        fragment.textColorBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // 최초 실행 시점에서 textColorBar의 width는 0으로 결과가 나오므로 리스너 등록함
        LinearGradient gradient = new LinearGradient(
                0.0f,
                0,
                (float) (fragment.textColorBar.getWidth() - AppUtils.dpToPx(fragment.getActivity(), 20)),
                0,
                new int[]{Color.WHITE, Color.BLACK},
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

        // A one-pixel stroked rectangle, layered on top of the gradient as its outline.
        ShapeDrawable boxDraw = new ShapeDrawable(new RectShape());
        boxDraw.getPaint().setStyle(Paint.Style.STROKE);
        boxDraw.getPaint().setStrokeWidth(1.0f);

        LayerDrawable layerDraw = new LayerDrawable(new Drawable[]{insetDraw, boxDraw});
        // Both layers get the same 6dp top and bottom inset, so the outline and the gradient cover
        // the same thinner band centred in the bar's height.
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

        fragment.textColorBar.setBackground(layerDraw);
        fragment.textColorBar.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
