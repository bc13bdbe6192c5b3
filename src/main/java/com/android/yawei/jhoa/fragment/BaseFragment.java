/*
 * Base for fragments, each of which must supply a title string.
 */
package com.android.yawei.jhoa.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	public abstract String getTitle();
}
