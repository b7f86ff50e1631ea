/*
 * Shows SpringView's footer state as one line of grey text: READY and WORKING each have their own
 * text, and IDLE, PULL or any other value fall back to the default prompt.
 */
package com.weldator.dslyinhepension.widgets.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.weldator.dslyinhepension.widgets.springview.SpringView;

/** SpringView 的默认尾部：一行文字显示拖动状态 */
public class DefaultFooter extends TextView implements SpringView.DragHander {

	public DefaultFooter(Context context) {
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
				setText("松开立即加载");
				break;
			case STATE_WORKING:
				setText("正在加载...");
				break;
			default:
				setText("上拉加载更多");
				break;
		}
	}
}
