/*
 * Makes a smaller, darkened, blurred copy of an image for Glide. transform draws the source at 70%
 * scale into a pooled ARGB_8888 bitmap and lays translucent black over it. It then passes that
 * bitmap to blurBitmap, which blurs it in place with RenderScript. If RenderScript throws
 * RSRuntimeException, the result is scaled and darkened but not blurred.
 */
package app.text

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

/**
 * Scales the bitmap down, darkens it and blurs it.
 */
class BlurTransformation @JvmOverloads constructor(val context: Context, private val alpha: Int = 90) :
	BitmapTransformation() {
	/**
	 * Fixed bytes followed by the alpha value are written.
	 */
	override fun updateDiskCacheKey(messageDigest: MessageDigest) {
		// Adding alpha to the key keeps transformations with different darkening in separate cache
		// entries.
		messageDigest.update("blur transformation".toByteArray(Charsets.UTF_8))
		messageDigest.update(alpha.toString().toByteArray(Charsets.UTF_8))
	}
	
	override fun transform(
		pool: BitmapPool, toTransform: Bitmap, outWidth: Int,
		outHeight: Int
	): Bitmap? {
		// Each side is 70% of the source, so a 1000×800 source gives 700×560.
		val bitmap = pool.get(
			(toTransform.width * 0.7f).toInt(), (
					toTransform.height * 0.7f).toInt(),
			Bitmap.Config.ARGB_8888
		)
		val c = context
		// Black with an opacity of alpha out of 255, so the default 90 covers about 35%.
		val overlayColor = Color.argb(alpha, 0, 0, 0)
		synchronized(this) {
			val canvas = Canvas(bitmap)
			// Uses the same 0.7 factor as the bitmap size, so the whole source fits.
			canvas.scale(0.7f, 0.7f)
			val paint = Paint()
			paint.flags = Paint.FILTER_BITMAP_FLAG
			canvas.drawBitmap(toTransform, 0f, 0f, paint)
			canvas.drawColor(overlayColor)
			try {
				blurBitmap(c, bitmap)
			} catch (e: RSRuntimeException) {
				e.printStackTrace()
			}
		}
		return BitmapResource.obtain(bitmap, pool)?.get()
	}
	
	/**
	 * Copies the pixels into an input allocation, blurs them into an output allocation of the same
	 * type, then copies the result back over bitmap.
	 */
	fun blurBitmap(context: Context, bitmap: Bitmap) {
		val rs = RenderScript.create(context)
		var input: Allocation? = null
		var output: Allocation? = null
		var script: ScriptIntrinsicBlur? = null
		try {
			rs.setMessageHandler(RenderScript.RSMessageHandler())
			input = Allocation.createFromBitmap(
				rs, bitmap, Allocation.MipmapControl.
				MIPMAP_NONE, Allocation.USAGE_SCRIPT
			)
			output =
				Allocation.createTyped(rs, input.type)
			script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
			script.setInput(input)
			// 25 is the largest radius ScriptIntrinsicBlur accepts.
			script.setRadius(25f)
			script.forEach(output)
			
			output.copyTo(bitmap)
		} finally {
			// Released in finally so native resources are freed even if a step throws; the null
			// checks cover a failure before an object was created.
			input?.destroy()
			output?.destroy()
			script?.destroy()
			rs.destroy()
		}
	}
}
