/*
 * Exercises the framework controls the screens build on, under Robolectric. The tab control is
 * tested for its starting page, lazy loading and removal. BaseViewPagerAdapter is tested for
 * dropping a view taken out of its list, ContactsTokenView for filtering typed text into number
 * tokens, and EnAndDecryption for round trips. Each test builds a fresh FragmentActivity and
 * attaches the control. After every change it idles the main looper so that queued fragment
 * transactions and layout run before the asserts.
 */
package com.fenlerix.android.appframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerix.android.appframework.adapters.BaseViewPagerAdapter;
import com.fenlerix.android.appframework.controls.LazyLoad;
import com.fenlerix.android.appframework.controls.TabPageControl;
import com.fenlerix.android.appframework.ui.ContactsTokenView;
import com.fenlerix.android.appframework.utils.EnAndDecryption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the app's screens rest on in the framework's controls: the tabs of the module lists,
 * the contacts token filter, the AES round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkControlsTest {

	/**
	 * A page that counts its loadData calls, so a test can see when the tab control lazily loads
	 * it. Its view is a bare TextView, so the page has a view the pager can parent.
	 */
	public static class Page extends Fragment implements LazyLoad {
		int loads;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new TextView(getActivity());
		}

		@Override
		public void loadData() {
			loads++;
		}
	}

	/** A tab control on the activity's screen with a tab for each page, not loaded yet. */
	private static TabPageControl tabsOf(FragmentActivity activity, Page[] pages) {
		// The tabs are only registered here. Fragments are attached and pages loaded later, by
		// loadFragments.
		TabPageControl tabs = new TabPageControl(activity);
		activity.setContentView(tabs);
		for (Page page : pages) {
			tabs.addTabItem("tab", 0, page);
		}
		return tabs;
	}

	@Test
	public void tabsStartOnTheChosenPageAndATappedTabLoadsItsPage() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Page[] pages = { new Page(), new Page(), new Page() };
		TabPageControl tabs = tabsOf(activity, pages);
		// The current tab and tab position are set before loadFragments, which builds the pager
		// from them.
		tabs.setCurrentTab(1);
		tabs.setTabPosition(TabPageControl.TabPosition.TOP);
		tabs.loadFragments(activity, activity.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();
		// The pager opens on the chosen tab, and the control reports that page as current.
		assertEquals(1, tabs.GetmPager().getCurrentItem());
		assertSame(pages[1], tabs.GetCurrentFragment());

		((LinearLayout) tabs.getIndicator().getChildAt(0)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, tabs.GetmPager().getCurrentItem());
		assertEquals(1, pages[2].loads);
		assertSame(pages[2], tabs.GetCurrentFragment());
	}

	@Test
	public void aRemovedMiddleTabLeavesItsPageToTheNextTab() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Page[] pages = { new Page(), new Page(), new Page() };
		TabPageControl tabs = tabsOf(activity, pages);
		tabs.setTabPosition(TabPageControl.TabPosition.TOP);
		tabs.loadFragments(activity, activity.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();

		// After a removal, loadFragments is called again to rebuild. The click on index 1 then
		// reaches what was the third page.
		tabs.removeTabItem(1);
		tabs.loadFragments(activity, activity.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();
		((LinearLayout) tabs.getIndicator().getChildAt(0)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The removed page is detached, and the page after it is now shown inside the pager.
		assertEquals(2, tabs.getTabItemCount());
		assertFalse(pages[1].isAdded());
		assertSame(tabs.GetmPager(), pages[2].getView().getParent());
	}

	@Test
	public void aPageViewTakenFromTheListLeavesThePager() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// A mutable ArrayList because the test removes from it later. Arrays.asList alone would be
		// fixed-size.
		List<View> views = new ArrayList<View>(Arrays.asList(new TextView(activity), new TextView(activity), new TextView(activity)));
		View first = views.get(0);
		BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(activity, views);
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(adapter);
		activity.setContentView(pager);
		shadowOf(Looper.getMainLooper()).idle();

		// The adapter reads the caller's list directly. Removing from it and notifying takes the
		// old first view out of the pager, and the next view becomes the pager's child.
		views.remove(0);
		adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(first.getParent());
		assertSame(pager, views.get(0).getParent());
	}

	@Test
	public void contactsTakeNumbersAndTokensButNoTypedLetters() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ContactsTokenView contacts = new ContactsTokenView(activity);
		// None of these three appends leaves any text: letters, a bare digit and a mixed run with
		// a comma are all rejected.
		contacts.append("a");
		contacts.append("1");
		contacts.append("ab,c");
		assertEquals("", contacts.getText().toString());

		// Two comma-ended numbers each become an ImageSpan token. Only the separator characters
		// stay in the text.
		contacts.append("13800138000, +86 13900139000,");
		Editable text = contacts.getText();
		assertEquals(",, ,, ", text.toString());
		assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
	}

	@Test
	public void encryptionRoundTripsWithTheDefaultOrAGivenKey() throws Exception {
		String text = "张三 13800138000";
		// The round trip holds when the key and IV are passed exactly as here.
		String byDefault = EnAndDecryption.encrypt(text, null, "");
		assertEquals(text, EnAndDecryption.decrypt(byDefault, "", null));

		// A given key and IV pair gives a different ciphertext from the default one and decrypts
		// back with the same pair.
		String byKey = EnAndDecryption.encrypt(text, "0123456789abcdef", "fedcba9876543210");
		assertNotEquals(byDefault, byKey);
		assertEquals(text, EnAndDecryption.decrypt(byKey, "0123456789abcdef", "fedcba9876543210"));
		// Decrypting keyed text with null key and IV must not give the original text, whether the
		// call fails or returns something else.
		assertFalse(text.equals(decryptOrNull(byKey, null, null)));
	}

	/**
	 * Turns any exception into null, so the caller's single assert covers both ways of failing.
	 */
	private static String decryptOrNull(String text, String key, String iv) {
		try {
			return EnAndDecryption.decrypt(text, key, iv);
		} catch (Exception e) {
			return null;
		}
	}
}
