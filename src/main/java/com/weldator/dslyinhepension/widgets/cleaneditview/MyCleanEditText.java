/*
 * A text field that shows the platform clear icon as its right compound drawable while it has
 * focus and contains text. Text edits and focus changes both call refreshCleanIcon. A tap released
 * on the icon's strip empties the field, and that change hides the icon again.
 */
package com.weldator.dslyinhepension.widgets.cleaneditview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点它清空内容 */
public class MyCleanEditText extends EditText {

	private Drawable cleanDrawable;

	public MyCleanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		cleanDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is sized from the text size: 14px text gives (int) 16.8 = 16px. Explicit bounds
		// are needed because setCompoundDrawables draws with each drawable's own bounds.
		int size = (int) (getTextSize() * 1.2f);
		cleanDrawable.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				refreshCleanIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		refreshCleanIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		refreshCleanIcon();
	}

	private void refreshCleanIcon() {
		// Ignores calls that arrive before init has assigned the drawable.
		if (cleanDrawable == null)
			return;
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged. The identity test skips
		// resetting the drawables on keystrokes that don't change the icon's state.
		Drawable right = hasFocus() && length() > 0 ? cleanDrawable : null;
		if (d[2] != right)
			setCompoundDrawables(d[0], d[1], right, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit strip runs from where the right drawable area begins (the total right padding
		// includes the icon) to the plain right padding. Only ACTION_UP clears, and it returns
		// true so the touch stops here.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == cleanDrawable
				&& event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
