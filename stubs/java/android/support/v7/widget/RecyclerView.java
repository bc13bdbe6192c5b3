// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7), which no registry that
// this build reaches serves. A vertical list that makes and binds one view per adapter item
// through the Adapter's view holders, and does it again on notifyDataSetChanged.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
	private Adapter<?> adapter;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(Adapter<?> adapter) {
		if (this.adapter != null) {
			this.adapter.recyclerView = null;
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.recyclerView = this;
		}
		fill(adapter);
	}

	private <VH extends ViewHolder> void fill(Adapter<VH> adapter) {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// The view type is always 0 and every item gets a new holder, unlike RecyclerView,
			// which asks getItemViewType and recycles holders.
			VH holder = adapter.onCreateViewHolder(this, 0);
			holder.position = i;
			adapter.onBindViewHolder(holder, i);
			addView(holder.itemView);
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		private RecyclerView recyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public final void notifyDataSetChanged() {
			if (recyclerView != null) {
				recyclerView.fill(this);
			}
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		/** Position of the item this holder shows. */
		public final int getAdapterPosition() {
			return position;
		}
	}
}
