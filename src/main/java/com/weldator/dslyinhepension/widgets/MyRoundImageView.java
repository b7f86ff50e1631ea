/*
 * An image view that clips its own drawing to a circle centred in the view on every draw.
 */
package com.weldator.dslyinhepension.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形头像：图片按控件内切圆裁剪后绘制 */
public class MyRoundImageView extends ImageView {

	private final Path clipPath = new Path();

	public MyRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on each draw so that size changes move the circle. A 100×60 view
		// gets radius 30, centred at (50, 30).
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn on this canvas afterwards.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
