/*
 * Declares a click callback that takes the chosen grid item, plus a second refresh callback with
 * no arguments.
 */
package com.android.yawei.jhoa.Interface;

public interface GridItemCilckCallback {
	void OnClickGridItem(Object object);
	void MoudleAddorDeleteRefresh();
}
