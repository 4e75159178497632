/*
 * A text view that draws its own wrapped lines instead of the stock layout. setTextInfo splits the
 * text on newlines, breaks each piece to the padded width, fills the shared lines list and returns
 * the height the lines need. onMeasure, onSizeChanged and onTextChanged call it to rebuild the
 * lines, and onDraw paints them one line height apart. setTextInfo also assigns paint, so it must
 * run before onDraw.
 */
package com.belnovex.mobile.cu;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.prefs.PrefsHelper;

import com.belnovex.mobile.R;

import java.util.ArrayList;

public class CUTextViewer extends AppCompatTextView {
	public TextPaint paint;
	public final ArrayList<String> lines;

	public CUTextViewer(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		lines	= new ArrayList<>();
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		
		float ascent = Math.abs(paint.getFontMetrics().ascent);
		float calc = Math.abs(Math.abs(paint.getFontMetrics().top - paint.getFontMetrics().ascent) 
					- Math.abs(paint.getFontMetrics().bottom - paint.getFontMetrics().descent));
		// The first baseline is the top padding plus the ascent, less the difference between the
		// gaps above the ascent and below the descent.
		float offsetY = Math.round(getPaddingTop() + ascent - calc);
		
		for(String line : lines) {
			canvas.drawText(line, getPaddingLeft(), offsetY, paint);
			offsetY += getLineHeight();
		}	
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		
		// The height is taken from the wrapped text when the spec leaves it open, for the title
		// view, and for the contents view when the paging preference is 0. Otherwise the spec's
		// size is kept.
		if(View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED || getId() == R.id.tview_page_title
				|| (getId() == R.id.tview_page_contents && PrefsHelper.getInt(getContext(), "int_viewer_setting_paging") == 0)) {
			measuredHeight = setTextInfo(getText().toString(), measuredWidth);
		}
		
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a width change alters the wrapping, so a height-only change skips the rebuild.
		if(w != oldw) {
			setTextInfo(getText().toString(), w);
		}
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// Before layout the width is 0, so the lines are not rebuilt here and the result is only
		// the padding.
		setTextInfo(text.toString(), getWidth());
	}

	/**
	 * text를 줄바꿈 문자 기준으로 나눈 후 너비를 기준으로 자체 줄바꿈 결정 
	 * 
	 * @return measureHeight
	 */
	public final int setTextInfo(String text, int width) {
		int measureHeight = 0;

		paint = getPaint();
		paint.setColor(getTextColors().getDefaultColor());
		paint.setTextSize(getTextSize());
	
		if(width > 0) {
			int drawWidth = width - getPaddingLeft() - getPaddingRight();
	
			lines.clear();
			
			// A limit of -1 keeps trailing empty pieces, so "a\n\nb" gives "a", "" and "b", and
			// "a\n" gives "a" and "".
			String[] splitLines = text.split("\n", -1);
			
			for(int i = 0; i < splitLines.length; i++) {
				String line = splitLines[i];
				
				// A trailing empty piece adds nothing, because breakText returns 0 for it.
				if(line.equals("") && i  < splitLines.length -1) {
					lines.add("");
					measureHeight += getLineHeight();
				} else {
					int pos = 0;
					
					do {
						// The loop stops once the rest is empty or no character fits the width.
						pos = paint.breakText(line, true, drawWidth, null);
						
						if(pos > 0) {
							if(line.length() < pos) {
								pos = line.length();
							}
							
							lines.add(line.substring(0, pos));
							line = line.substring(pos);
							
							measureHeight += getLineHeight();
						}
					} while(pos > 0);
				}
			}
		}
		
		measureHeight += getPaddingTop() + getPaddingBottom();		
		
		return measureHeight;
	}
	
	
}
