/*
 * Paints its own rounded track and round thumb from the checked state that CompoundButton toggles
 * on each click; the default button drawable and background are cleared, so only onDraw draws
 * anything.
 */
package com.weldator.dslyinhepension.widgets.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** 开关按钮：点击切换开/关，开时绿色滑轨、滑块在右，关时灰色滑轨、滑块在左 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setButtonDrawable(null);
		setBackground(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the 50×30 dp default unless the parent's spec limits it; at density
		// 2.0 that is 100×60 px.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// A corner radius of half the height makes both ends of the track semicircles.
		float r = h / 2f;
		paint.setColor(isChecked() ? Color.parseColor("#4CAF50") : Color.parseColor("#BDBDBD"));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The thumb centre sits one radius in from the chosen edge, and its radius r-3 leaves a 3
		// px rim of track colour; with h=60, r=30 and the thumb radius is 27.
		float cx = isChecked() ? w - r : r;
		canvas.drawCircle(cx, r, r - 3, paint);
	}
}
