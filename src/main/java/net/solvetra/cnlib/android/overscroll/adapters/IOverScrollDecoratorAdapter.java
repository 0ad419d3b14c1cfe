package net.solvetra.cnlib.android.overscroll.adapters;

import android.view.View;

/**
 * 装饰适配接口
 */
public interface IOverScrollDecoratorAdapter {

	/**
	 * 是否处于第一个
	 */
	boolean isInAbsoluteStart();

	/**
	 * 是否处于最后一个
	 */
	boolean isInAbsoluteEnd();

	/**
	 * 将要绑定装饰的view
	 */
	View getView();

}
