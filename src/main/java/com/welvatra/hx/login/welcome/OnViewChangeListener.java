package com.welvatra.hx.login.welcome;

/**
 * 引导层展示变化监听
 */
public interface OnViewChangeListener {
	/**
	 * View 变化时的响应事件
	 * @param currentItem 当前展示的
	 */
	public void OnViewChange(int currentItem);
}
