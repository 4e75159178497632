/*
 * Draws a bitmap clipped to an oval that fills the drawable's bounds. A BitmapShader on an
 * anti-aliased paint means the image shows only inside the oval. The intrinsic size is the
 * bitmap's pixel size, onBoundsChange keeps a copy of the bounds for draw, and square bounds give
 * a circle.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class CircleBitmapDrawable extends Drawable {
   public final int height;
   public final Paint paint;
   public final RectF bounds;
   public final int width;

   public CircleBitmapDrawable(Bitmap bitmap) {
      this.bounds = new RectF();
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
      this.paint.setDither(true);
      // The shader maps bitmap pixels at their own scale from the canvas origin. With CLAMP,
      // bounds larger than the bitmap repeat its edge pixels instead of leaving gaps.
      this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
      this.width = bitmap.getWidth();
      this.height = bitmap.getHeight();
   }

   @Override
   public final void draw(Canvas canvas) {
      canvas.drawOval(this.bounds, this.paint);
   }

   @Override
   public final int getIntrinsicHeight() {
      return this.height;
   }

   @Override
   public final int getIntrinsicWidth() {
      return this.width;
   }

   @Override
   public final int getOpacity() {
      // Translucent, because pixels outside the oval stay transparent.
      return PixelFormat.TRANSLUCENT;
   }

   @Override
   public final void onBoundsChange(Rect rect) {
      super.onBoundsChange(rect);
      // Copied into a RectF because drawOval takes float bounds; draw reads this copy.
      this.bounds.set(rect);
   }

   @Override
   public final void setAlpha(int alpha) {
      // Skips the invalidate when the value is unchanged, which avoids a redundant redraw.
      if(this.paint.getAlpha() != alpha) {
         this.paint.setAlpha(alpha);
         this.invalidateSelf();
      }

   }

   @Override
   public final void setColorFilter(ColorFilter filter) {
      this.paint.setColorFilter(filter);
   }

   @Override
   public final void setDither(boolean dither) {
      this.paint.setDither(dither);
      this.invalidateSelf();
   }

   @Override
   public final void setFilterBitmap(boolean filter) {
      this.paint.setFilterBitmap(filter);
      this.invalidateSelf();
   }
}
