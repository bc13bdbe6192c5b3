/*
 * Holds three package-private TextView references and has no behavior of its own.
 */
package com.android.yawei.jhoa.adapter;

import android.widget.TextView;

class ViewHolder {
	TextView tvGroupGuid;
	TextView tvGroupName;
	TextView tvGroupType;
}
