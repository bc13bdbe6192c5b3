/*
 * Drives RefreshLayoutListView's scroll callbacks directly under Robolectric and checks the footer
 * cycle: a scroll to the bottom plus an idle state fires loadMore once and shows the footer,
 * onLoadComplete(true) leaves no footer views, and onLoadCompleteClick(true) adds one footer
 * holding load-more text.
 */
package com.fenlerix.android.appframework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenlerix.android.appframework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutListViewTest {

	@Test
	public void showsLoadingFooterAtTheBottomThenTheLoadMoreFooter() {
		RefreshLayoutListView list = new RefreshLayoutListView(RuntimeEnvironment.getApplication());
		// An array lets the anonymous listener count calls, because captured locals must be
		// effectively final.
		final int[] loads = {0};
		list.setLoadMoreListen(new RefreshLayoutListView.OnLoadMore() {
			@Override
			public void loadMore() {
				loads[0]++;
			}
		});
		assertEquals(View.GONE, list.footer.getVisibility());
		// First visible item 0, with one visible item out of one in total, so the last item is on
		// screen.
		list.onScroll(list, 0, 1, 1);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads[0]);
		assertEquals(View.VISIBLE, list.footer.getVisibility());

		list.onLoadComplete(true);
		assertEquals(0, list.getFooterViewsCount());
		list.onLoadCompleteClick(true);
		TextView more = (TextView) list.footerText.findViewById(R.id.pull_to_refresh_loadmore_text);
		assertNotNull(more);
		assertTrue(more.getText().length() > 0);
		assertEquals(1, list.getFooterViewsCount());
	}
}
