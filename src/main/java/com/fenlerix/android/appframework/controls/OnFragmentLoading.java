/*
 * Declares one callback that returns the Fragment for a page index.
 */
package com.fenlerix.android.appframework.controls;

import android.support.v4.app.Fragment;

/**
 * 按位置动态获取 Fragment
 */
public interface OnFragmentLoading {
	Fragment getFragment(int index);
}
