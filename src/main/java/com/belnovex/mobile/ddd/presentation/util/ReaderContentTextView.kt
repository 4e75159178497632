/*
 * Draws text itself, one precomputed wrapped line at a time, so that a chosen paragraph can be
 * shaded behind its lines. setTextInfo splits the text on newlines and wraps each paragraph to the
 * content width. It tags every line with whether it belongs to the highlighted paragraph and
 * returns the height those lines need. onMeasure, onSizeChanged, onTextChanged and
 * addHighLightParagraphIndex rebuild the list through it. onDraw then walks the list and draws a
 * padded rectangle behind tagged lines, with the text on top. Nothing is drawn until setTextInfo
 * has run at least once.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.prefs.PrefsHelper
import com.belnovex.mobile.R

class ReaderContentTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    private var textPaint: TextPaint? = null
    /**
     * Each map holds one entry: a wrapped line's text, mapped to true when the line belongs to the
     * highlighted paragraph.
     */
    private var lines: MutableList<Map<String, Boolean>> = arrayListOf()
    private val highLightColor = ContextCompat.getColor(context, R.color.ddd_cs_hex_66FFBC57)
    /**
     * Index into the text split on newlines; -1 matches no paragraph.
     */
    private var highLightParagraphIndex = -1
    private var isHighLightLineHeightAdded: Boolean = false
    /**
     * Baseline y of the first highlighted line from the latest draw; it keeps its old value when a
     * draw finds no highlighted line.
     */
    var highLightedLineHeight = 0f

    private fun highlightText(canvas: Canvas, text: String, x: Float, y: Float, textPaint: TextPaint, highLightColor: Int) {
        val textWidth = textPaint.measureText(text)
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        // Grows the glyph bounds by 6 px on every side; the rectangle is placed around baseline y
        // using bounds.top, which is negative, and bounds.bottom.
        val offset = 6f
        val highlightRect = RectF(
            x - offset,
            y + bounds.top - offset,
            x + textWidth + offset,
            y + bounds.bottom + offset
        )

        // Copies the text paint, so changing the color here leaves the paint used for the glyphs
        // untouched.
        val highlightPaint = Paint(textPaint)
        highlightPaint.setColor(highLightColor)

        canvas.drawRect(highlightRect, highlightPaint)
    }

    private fun setTextInfo(text: String, width: Int): Int {
        // Holds the view's own paint object, so setting color and size below changes the
        // TextView's paint as well.
        textPaint = paint
        textPaint!!.color = textColors.defaultColor
        textPaint!!.textSize = textSize

        val textWidth = width - paddingLeft - paddingRight

        lines = arrayListOf()

        // Starts from the vertical padding and grows by lineHeight for each line produced, which
        // gives the measured height.
        var lineCount = paddingBottom + paddingTop
        val textLines = text.split("\n")

        for (idx: Int in textLines.indices) {
            var line = textLines[idx]
            // A blank paragraph still takes one empty line, except the last one, so text ending in
            // a newline adds no trailing line.
            if (line.isEmpty() && idx < textLines.size - 1) {
                lines.add(mapOf(Pair("", false)))
                lineCount += lineHeight
                continue
            }
            do {
                // Counts how many chars fit in the content width, and an empty remainder gives 0,
                // which ends the loop; e.g. a 25-char paragraph with 10 fitting becomes lines of
                // 10, 10 and 5.
                var numberOfChars = paint.breakText(line, true, textWidth.toFloat(), null)
                if (numberOfChars > 0) {
                    if (line.length < numberOfChars) numberOfChars = line.length

                    if (highLightParagraphIndex == idx) {
                        lines.add(mapOf(Pair(line.substring(0, numberOfChars), true)))
                    } else {
                        lines.add(mapOf(Pair(line.substring(0, numberOfChars), false)))
                    }

                    line = line.substring(numberOfChars)
                    lineCount += lineHeight
                }
            } while (numberOfChars > 0)
        }
        return lineCount
    }

    fun addHighLightParagraphIndex(paragraphIndex: Int) {
        highLightParagraphIndex = paragraphIndex
        // Rebuilds the lines so the new index reaches their flags before the redraw.
        setTextInfo(text.toString(), width)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (textPaint == null) return
        // First baseline: top padding plus the ascent, less the gap between the extra space above
        // the ascent and the extra space below the descent, rounded to a whole pixel.
        var topOffset = Math.rint(paddingTop.toDouble() + Math.abs(textPaint!!.fontMetrics.ascent) -
                Math.abs(Math.abs(textPaint!!.fontMetrics.top - textPaint!!.fontMetrics.ascent) -
                        Math.abs(textPaint!!.fontMetrics.bottom - textPaint!!.fontMetrics.descent))).toFloat()
        isHighLightLineHeightAdded = false
        lines.forEach { line ->
            if (line.values.first()) {
                // The rectangle is drawn before the text so that the glyphs stay on top.
                highlightText(canvas, line.keys.first(), paddingLeft.toFloat(), topOffset, textPaint!!, highLightColor)
                if (!isHighLightLineHeightAdded) {
                    highLightedLineHeight = topOffset
                    isHighLightLineHeightAdded = true
                }
            }
            canvas.drawText(line.keys.first(),
                paddingLeft.toFloat(),
                topOffset,
                textPaint!!)
            // Lines advance by the view's lineHeight, the same step setTextInfo used for the
            // measured height.
            topOffset += lineHeight
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // Height comes from the wrapped lines when the height mode is unspecified, for the page
        // title, or for page contents when the paging setting is 0; otherwise the given size is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || id == R.id.tview_page_title ||
            (id == R.id.tview_page_contents && PrefsHelper.getInt(context, "int_viewer_setting_paging") == 0)) {
            setMeasuredDimension(width, setTextInfo(text.toString(), width))
        } else {
            // This branch does not rebuild the lines; onSizeChanged and onTextChanged do.
            setMeasuredDimension(width, height)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Wrapping depends only on width, so a change in height alone keeps the existing lines.
        if (w != oldw) {
            setTextInfo(text.toString(), w)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        setTextInfo(text.toString(), width)
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        // Also sets the cached paint, so the next draw uses the new color without waiting for a
        // rebuild.
        textPaint?.color = color
        invalidate()
    }
}
