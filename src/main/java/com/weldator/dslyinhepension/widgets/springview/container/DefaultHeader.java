/*
 * Shows SpringView's header state as one line of grey text: READY and WORKING each have their own
 * text, and IDLE, PULL or any other value fall back to the default prompt.
 */
package com.weldator.dslyinhepension.widgets.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.weldator.dslyinhepension.widgets.springview.SpringView;

/** SpringView 的默认头部：一行文字显示拖动状态 */
public class DefaultHeader extends TextView implements SpringView.DragHander {

	public DefaultHeader(Context context) {
		super(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		setGravity(Gravity.CENTER);
		setTextColor(Color.GRAY);
		// Gives the view text, and with it a height, before SpringView first measures it.
		onState(STATE_IDLE);
	}

	@Override
	public void onState(int state) {
		switch (state) {
			case STATE_READY:
				setText("松开立即刷新");
				break;
			case STATE_WORKING:
				setText("正在刷新...");
				break;
			default:
				setText("下拉刷新");
				break;
		}
	}
}
