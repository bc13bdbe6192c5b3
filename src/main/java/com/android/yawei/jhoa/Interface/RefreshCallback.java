/*
 * Declares one callback with no arguments, SwipeRefreshLayoutCallBack, for implementers to handle.
 */
package com.android.yawei.jhoa.Interface;

public interface RefreshCallback {
	void SwipeRefreshLayoutCallBack();
}
