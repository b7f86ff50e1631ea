/*
 * Callback that fills an empty SwipeMenu with items for each newly built row.
 */
package com.weldator.dslyinhepension.utils.swipemenulistview;

/**
 * 为每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
