/*
 * A Glide bitmap transformation that shrinks the source to a tenth of its size, darkens it with a
 * translucent black layer, then blurs it with the RenderScript blur intrinsic. transform draws
 * into a pooled bitmap and hands it to blur, which writes the result back into that same bitmap.
 */
package post.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BlurTransformation(val context: Context) :
        BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Only a constant is hashed, so every instance produces the same disk cache key.
        messageDigest.update(STRING_CHARSET_NAME.toByteArray(Charsets.UTF_8))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {

        // Example: a 1080x720 source gives a 108x72 target; outWidth and outHeight are not used.
        val width = (toTransform.width * .1f).toInt()
        val height = (toTransform.height * .1f).toInt()
        val config = Bitmap.Config.ARGB_8888
        val bitmap = pool.get(width, height, config)

        val context = this.context
        val alpha = 90
        val darkness = Color.argb(alpha, 0, 0, 0)
        synchronized(this) {
            val canvas = Canvas(bitmap)
            // With the canvas scaled by 0.1, drawing the full-size source at the origin fills the
            // small bitmap, and the filter flag smooths the downsampling.
            canvas.scale(.1f, .1f)
            val paint_flag = Paint()
            paint_flag.flags = Paint.FILTER_BITMAP_FLAG
            canvas.drawBitmap(toTransform, 0f, 0f, paint_flag)
            // An alpha of 90 out of 255 darkens the image by roughly 35 percent before blurring.
            canvas.drawColor(darkness)
            try {
                blur(context, bitmap)
            }
            catch (e: RSRuntimeException) {
                // A RenderScript failure is only logged, so the bitmap comes back shrunk and
                // darkened but unblurred.
                e.printStackTrace()
            }
        }

        return BitmapResource.obtain(bitmap, pool)?.get()
    }

    fun blur(context: Context, bitmap: Bitmap) {
        val rsContext = RenderScript.create(context)
        var input: Allocation? = null
        var output: Allocation? = null
        var script: ScriptIntrinsicBlur? = null
        try {
            rsContext.setMessageHandler(RenderScript.RSMessageHandler())
            input = Allocation.createFromBitmap(rsContext,
                    bitmap,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT)
            // The output allocation reuses the input's type so that copyTo can write back into the
            // source bitmap.
            output = Allocation.createTyped(rsContext, input.type)
            script = ScriptIntrinsicBlur.create(rsContext, Element.U8_4(rsContext))

            script.setInput(input)
            // 25 is the largest radius the intrinsic accepts; on the tenth-size bitmap it spreads
            // wider relative to the original.
            script.setRadius(25f)
            script.forEach(output)
            output.copyTo(bitmap)
        }
        finally {
            // Destroying in finally releases native RenderScript resources even when a creation,
            // the blur or the copy throws.
            input?.destroy()
            output?.destroy()
            script?.destroy()
            rsContext.destroy()
        }
    }

    companion object {
        private const val STRING_CHARSET_NAME = "blur transformation"
    }
}
