// Stand-in for android.support.v4.widget.SwipeRefreshLayout as the screens call it (support-v4
// 19.1.0 has an older class of this name without setColorSchemeResources and
// setProgressBackgroundColorSchemeResource; this source shadows it). Holds one scrolling child; a
// pull down while the child is at its top starts a refresh and tells the OnRefreshListener. While
// refreshing it shows a ring in the scheme's colours on a disc of the background colour.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final int touchSlop;
	private OnRefreshListener listener;
	private boolean refreshing;
	private int[] ringColors = {Color.GRAY};
	private int discColor = Color.WHITE;
	private float downY = -1;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setColorSchemeResources(int... colorResIds) {
		ringColors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			ringColors[i] = getResources().getColor(colorResIds[i]);
		}
		invalidate();
	}

	public void setProgressBackgroundColorSchemeResource(int colorResId) {
		discColor = getResources().getColor(colorResId);
		invalidate();
	}

	/**
	 * Unlike the library, which lets a pull start and spin with no listener set, this stub refuses
	 * every pull until a listener is given.
	 */
	private boolean canPull() {
		return isEnabled() && !refreshing && listener != null
				&& (getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = canPull() ? ev.getY() : -1;
		} else if (action == MotionEvent.ACTION_MOVE) {
			return downY >= 0 && ev.getY() - downY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = canPull() ? ev.getY() : -1;
		} else if (action == MotionEvent.ACTION_UP) {
			// A refresh starts only on release past 64dp, and nothing is shown during the drag,
			// whereas the library's spinner follows the finger.
			if (downY >= 0 && ev.getY() - downY > 64 * density && canPull()) {
				setRefreshing(true);
				listener.onRefresh();
			}
			downY = -1;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			downY = -1;
		}
		return downY >= 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The ring is drawn still, whereas the library's spinner turns while refreshing.
		if (refreshing) {
			float cx = getWidth() / 2f, cy = 32 * density, r = 20 * density;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(discColor);
			canvas.drawCircle(cx, cy, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3 * density);
			RectF ring = new RectF(cx - r * 0.6f, cy - r * 0.6f, cx + r * 0.6f, cy + r * 0.6f);
			float sweep = 360f / ringColors.length;
			for (int i = 0; i < ringColors.length; i++) {
				paint.setColor(ringColors[i]);
				canvas.drawArc(ring, -90 + i * sweep, sweep, false, paint);
			}
		}
	}
}
