/*
 * Interpolates points along a quadratic Bezier curve from start to end, bent toward a fixed
 * control point, for a ValueAnimator.
 */
package com.weldator.dslyinhepension.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线估值器
 */
public class BezierTypeEvaluator implements TypeEvaluator<PointF> {

	private PointF control;

	public BezierTypeEvaluator(PointF control) {
		this.control = control;
	}

	@Override
	public PointF evaluate(float t, PointF start, PointF end) {
		// At t = 0.5 the weights are 0.25, 0.5 and 0.25, and each call returns a new PointF.
		float u = 1 - t;
		float x = u * u * start.x + 2 * t * u * control.x + t * t * end.x;
		float y = u * u * start.y + 2 * t * u * control.y + t * t * end.y;
		return new PointF(x, y);
	}
}
