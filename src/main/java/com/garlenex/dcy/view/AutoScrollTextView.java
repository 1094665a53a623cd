/*
 * Draws its own text so that it slides leftward. init caches the paint, text, text width and view
 * width, falling back to the display width before layout. Until init runs, onDraw defers to
 * TextView. startScroll sets a flag that makes each onDraw advance one pixel and request the next
 * frame.
 */
package com.garlenex.dcy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 横向滚动的文字
 */
public class AutoScrollTextView extends TextView {
	private float textLength; // 文字长度
	private float viewWidth; // 控件宽度
	private float step; // 已滚动的距离
	private float y; // 文字的纵坐标
	private boolean isStarting = false;
	private Paint paint;
	private String text = "";

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 测量文字和屏幕的宽度
	 */
	public void init(WindowManager windowManager) {
		paint = getPaint();
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		if (viewWidth == 0) {
			viewWidth = windowManager.getDefaultDisplay().getWidth();
		}
		step = textLength;
		y = getTextSize() + getPaddingTop();
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		// x is viewWidth + textLength - step. With width 300 and text 100, step runs from 100 to
		// 400, so x runs from 300 down to 0; then step resets and the text jumps back to the right
		// edge.
		canvas.drawText(text, viewWidth + textLength - step, y, paint);
		if (isStarting) {
			step += 1;
			if (step > viewWidth + textLength) {
				step = textLength;
			}
			invalidate();
		}
	}
}
