/*
 * Builds a tappable speech-bubble promo: it inflates a layout, gives its container a rounded blue
 * background and its text a partly highlighted message, then adds it as this FrameLayout's only
 * child.
 */
package com.belnovex.mobile.storytelling.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.clicks.ClickDispatcher
import app.parse.DensityUtils
import com.belnovex.mobile.R

class StoryPopupView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        // The context must be an Activity; any other context fails the cast with
        // ClassCastException.
        val v = (context as Activity).let {
            it.layoutInflater.inflate(R.layout.popupwindow_text_bubble, null, false)
        }

        val grd = GradientDrawable().apply {
            setColor(Color.argb(255, 0x3B, 0x99, 0xF7))
            shape = GradientDrawable.RECTANGLE
            // The radius is given in dp and converted to pixels, so the corners look the same
            // across densities.
            cornerRadius = DensityUtils.dpToPx(16f)
        }

        val spannedString = "꿀잼보장! 스토리텔링 구경하기"
            .let {
                SpannableStringBuilder(it).apply {
                    // The span covers indices 0 to 4, the first five characters up to and
                    // including the exclamation mark.
                    setSpan(ForegroundColorSpan(Color.parseColor("#E4FF4E")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

        v.apply {
            findViewById<ViewGroup>(R.id.container).background = grd
            findViewById<TextView>(R.id.textView).text = spannedString
            setOnClickListener(ClickDispatcher(this@StoryPopupView, 17))
            // Inflating without a parent attaches no layout params, so wrap-content params are set
            // here before the view is added.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }.let {
            addView(it)
        }
    }
}
