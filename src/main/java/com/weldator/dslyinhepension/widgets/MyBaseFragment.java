/*
 * Declares the single hook that lazy-loading fragment subclasses implement to start their own
 * loading.
 */
package com.weldator.dslyinhepension.widgets;

import android.support.v4.app.Fragment;

/** 懒加载 Fragment 的基类：子类在 onCreateView 里自己调用 lazyLoad，并用自己的标记只加载一次 */
public abstract class MyBaseFragment extends Fragment {

	protected abstract void lazyLoad();
}
