/*
 * Collects the menu items for one row; the list view reads them back through the package-private
 * getter when it builds the row.
 */
package com.weldator.dslyinhepension.utils.swipemenulistview;

import java.util.ArrayList;

/**
 * 一行的侧滑菜单，按添加顺序从左到右排列
 */
public class SwipeMenu {

	private ArrayList<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	ArrayList<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
