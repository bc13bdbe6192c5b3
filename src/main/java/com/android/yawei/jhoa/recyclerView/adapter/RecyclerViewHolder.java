/*
 * ViewHolder that caches child views by id, so each id's findViewById search runs once per holder
 * instead of on every bind.
 */
package com.android.yawei.jhoa.recyclerView.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder：按id查找并缓存条目中的控件
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
	private SparseArray<View> mViews = new SparseArray<View>();

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public RecyclerViewHolder(View itemView) {
		super(itemView);
	}

	public View getView(int viewId) {
		// If the id is not in the row, findViewById returns null; that null is stored but still
		// reads as a miss, so the search repeats on each call.
		View view = mViews.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}
}
