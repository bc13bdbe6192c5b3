/*
 * Plain support Fragment subclass with no members of its own.
 */
package com.android.yawei.jhoa.fragment;

import android.support.v4.app.Fragment;

public class LXRFragment extends Fragment {

}
