package com.fenlerix.android.appframework.controls;

/**
 * 用于 Fragment 的延迟数据初始化
 */
public interface LazyLoad
{
	/**
	 * Called when the page becomes relevant; implementations should make repeated calls harmless.
	 */
	public void loadData();
}
