/*
 * Describes one menu button: background, width, title, title size and colour. Callers use the
 * public setters and the list view reads the package-private getters.
 */
package com.weldator.dslyinhepension.utils.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项
 */
public class SwipeMenuItem {

	private Drawable background;
	/**
	 * Defaults to 0, so an item left without setWidth takes no space. If every item does, the row
	 * has no menu width and cannot be swiped.
	 */
	private int width;
	private String title;
	private int titleSize = 16;
	private int titleColor = Color.WHITE;

	/**
	 * The context is not kept.
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** 宽度，单位px */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 文字大小，单位sp */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	String getTitle() {
		return title;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getTitleColor() {
		return titleColor;
	}
}
