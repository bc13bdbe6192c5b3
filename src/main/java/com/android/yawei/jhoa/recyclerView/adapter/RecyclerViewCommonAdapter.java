/*
 * Generic RecyclerView adapter that inflates the same layout for every row. It passes each row's
 * holder and data item to the subclass's convert method, and forwards row taps to an optional
 * listener along with the row position.
 */
package com.android.yawei.jhoa.recyclerView.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用适配器：每条数据用同一个布局显示，由convert绑定数据
 */
public abstract class RecyclerViewCommonAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
	protected Context mContext;
	protected int mLayoutId;
	/**
	 * Kept by reference, and getItemCount reads its size live, so callers change this list and
	 * then call a notify method.
	 */
	protected List<T> mDatas;
	private RecyclerViewHolder.OnItemClickListener mOnItemClickListener;

	public RecyclerViewCommonAdapter(Context context, int layoutId, List<T> datas) {
		mContext = context;
		mLayoutId = layoutId;
		mDatas = datas;
	}

	/**
	 * Called on every bind, including for recycled holders, so it must set every view it uses
	 * rather than relying on the holder's previous state.
	 */
	public abstract void convert(RecyclerViewHolder holder, T t);

	public void setOnItemClickListener(RecyclerViewHolder.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row view itself; passing the
		// parent still lets the layout's own size parameters apply.
		return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
		convert(holder, mDatas.get(position));
		// A fresh listener is set on each bind, replacing the one from the view's previous item,
		// so a recycled row reports the position it was last bound to.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after binding still takes effect,
				// and with none set a tap does nothing.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}
}
