/*
 * A text view kept square by measuring its height with the width spec. When the selected flag is
 * set through the setter, it paints a resource icon above its text before the text is drawn.
 */
package com.belnovex.mobile.cu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belnovex.mobile.R;

public class CUTextViewSquare extends AppCompatTextView {
	public boolean statusSelectedIcon = false;

	public CUTextViewSquare(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	
	public boolean getStatusSelectedIcon() {
		return statusSelectedIcon;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reusing the width spec for height makes the measured height follow the width, so the
		// view comes out square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	// 외부에서 선택된 이미지 변경 함수.
	public void setStatusSelectedIcon(boolean value) {
		statusSelectedIcon = value;
		// The redraw is needed because onDraw reads the flag to decide whether to paint the icon.
		invalidate();	// onDraw() 강제 실행.
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (getStatusSelectedIcon() == true) {
			// 위치 계산.
			BitmapDrawable iconBD	= (BitmapDrawable) getResources().getDrawable(R.drawable.top_icon);
			int viewWidth			= getWidth();
			int viewHeight			= getHeight();
			int imageWidth			= iconBD.getIntrinsicWidth();
			int imageHeight			= iconBD.getIntrinsicHeight();
			int posX				= (viewWidth / 2) - (imageWidth / 2);
			// 전체 높이의 1/5 지점 바로 위에 배치.
			int posY				= (viewHeight / 5) - (imageHeight);

			// 배치.
			canvas.drawBitmap(iconBD.getBitmap(), posX, posY, new Paint());
		}

		// 나머지 그리기.
		super.onDraw(canvas);
	}

}
