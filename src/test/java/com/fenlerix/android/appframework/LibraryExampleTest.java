package com.fenlerix.android.appframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.bean.DocumentDetailedBean;
import com.android.yawei.jhoa.bean.EmailCountBean;
import com.android.yawei.jhoa.parser.DocumentDetailedParser;
import com.android.yawei.jhoa.parser.EmailCountParse;
import com.android.yawei.jhoa.parser.EmailListParser;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.ShowOutputLog;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.android.appframework.controls.ListViewControl;
import com.fenlerix.android.appframework.controls.ListViewFragment;
import com.fenlerix.android.appframework.ui.FormBuilder;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import oaserver.OaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The framework library's example (README): a ListViewControl, in a ListViewFragment on a screen,
 * pages a user's to-dos from the office service stand-in five at a time (u01 has 12 open ones,
 * t07 pinned first); a FormBuilder form is built from an XML text; the parsers no screen calls yet
 * read their XML texts.
 * Run: mvn -B -o test -Dtest=LibraryExampleTest
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExampleTest {

	@Test
	public void toDoListLoadsPageByPageToTheEndAndPullDownStartsAgain() throws Exception {
		OaServer server = OaStandIn.start();
		int[] answers = { 0 };
		ListViewControl list = control(showToDos(answers, new boolean[1]));

		// the first page, then the list loads more each time its bottom shows, until a short page
		idleUntil(answers, 3);
		assertEquals(12, list.getListData().size());
		assertEquals("t07", ((DBJ) list.getListData().get(0)).getGuid());
		assertEquals("t14", ((DBJ) list.getListData().get(11)).getGuid());
		assertFalse(list.isHasMore());
		// With nothing more to load, the footer button is disabled.
		assertFalse(list.findViewById(R.id.drop_down_list_footer_button).isEnabled());
		// With hasMore false, reaching the bottom sends no request. After half a second of idling
		// the counter is still 3.
		list.onBottom();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(3, answers[0]);

		// A pull-down starts again from the first page and pages on to the end. That takes three
		// more answers, and the list is replaced, not appended to, so it still holds 12 rows.
		list.onDropDown();
		idleUntil(answers, 6);
		assertEquals(12, list.getListData().size());
		assertEquals("t07", ((DBJ) list.getListData().get(0)).getGuid());
		server.stop();
	}

	@Test
	public void anUnreadableOrFailedAnswerEndsTheLoadingAndKeepsTheRows() throws Exception {
		OaServer server = OaStandIn.start();
		int[] answers = { 0 };
		boolean[] unreadable = { false };
		final ListViewControl list = control(showToDos(answers, unreadable));
		// Waits for the full list before breaking the listener or the service.
		idleUntil(answers, 3);
		final View header = list.findViewById(R.id.framework_ui_pull_listview_header_progress_bar);

		// the listener cannot read the refreshed page: the header stops loading over the same rows
		unreadable[0] = true;
		list.onDropDown();
		OaStandIn.idleUntil(() -> header.getVisibility() == View.GONE);
		assertEquals(12, list.getListData().size());
		// no answer at all (the service is gone): the header, then the footer stop loading
		server.stop();
		list.onDropDown();
		OaStandIn.idleUntil(() -> header.getVisibility() == View.GONE);
		// hasMore was turned off by the last short page. Without turning it back on, onBottom
		// would send nothing, as the first test shows.
		list.setHasMore(true);
		list.onBottom();
		// The footer button is enabled again once the failed load-more has ended.
		OaStandIn.idleUntil(() -> list.findViewById(R.id.drop_down_list_footer_button).isEnabled());
		assertEquals(12, list.getListData().size());
	}

	/** The example's fragment on a screen: u01's to-dos, five a page, from getNewestToDealList. */
	private static ListViewFragment showToDos(final int[] answers, final boolean[] unreadable) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final ListViewFragment fragment = new ListViewFragment();
		ListViewControl.WebServiceInteractionListener toDos = new ListViewControl.WebServiceInteractionListener() {
			@Override
			public void prepareWebServiceMethod(ListViewControl.WebServiceInvokeDescription call) {
				// The rows are read from the control at call time, so a load-more continues from
				// what is shown.
				List<Serializable> rows = control(fragment).getListData();
				// Any request code other than LOADMORE, such as the first load or a pull-down, is
				// treated as a fresh first page.
				boolean more = call.requestCode == ListViewControl.ListViewControlOperation.LOADMORE.getValue();
				call.methodName = "getNewestToDealList";
				call.url = Constants.WEB_SERVICE_URL;
				call.parameters.put("pageSize", "5");
				// A load-more continues after the last row's senddate and sends newOrOld 0. Every
				// other request sends an empty splitValue and newOrOld 1.
				call.parameters.put("splitValue", more ? ((DBJ) rows.get(rows.size() - 1)).getSenddate() : "");
				call.parameters.put("userGuid", "u01");
				call.parameters.put("sign", "0");
				call.parameters.put("dbName", "");
				call.parameters.put("newOrOld", more ? "0" : "1");
				call.parameters.put("typeCode", "0");
			}

			@Override
			public List<Serializable> afterInvokeWebService(SoapObject soapResult, String xml, int requestCode) {
				// Throwing here stands for an answer the listener cannot read. The counter is then
				// not increased.
				if (unreadable[0]) {
					throw new IllegalStateException("unreadable answer");
				}
				List<DBJ> page = new ArrayList<DBJ>();
				// A parse error is only logged. Rows completed before the fault are still returned
				// and counted.
				try {
					XmlUtils.saxParse(xml, new EmailListParser(page));
				} catch (Exception e) {
					ShowOutputLog.LOGE("LibraryExample", e.toString());
				}
				// 不足一页即到了列表末尾
				control(fragment).setHasMore(page.size() == 5);
				// The counter rises once per answer that got through parsing, and the tests wait
				// on it.
				answers[0]++;
				// Copied into a new list because the control takes List<Serializable>.
				return new ArrayList<Serializable>(page);
			}

			@Override
			public View renderListViewItem(List<Serializable> rows, int position, View convertView,
					ViewGroup parent, int requestCode) {
				// Reuses a recycled row when it is a TextView. Otherwise a new one is made.
				TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
				row.setText(((DBJ) rows.get(position)).getTitle());
				return row;
			}
		};
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the add at once, so the fragment has a view before the control is looked up in it.
		activity.getSupportFragmentManager().executePendingTransactions();
		// the listener may be set once the fragment is on the screen
		fragment.setWebServiceInteractionListener(toDos);
		// Starts the first request. The following pages come as the bottom of the list shows.
		fragment.loadData();
		return fragment;
	}

	private static ListViewControl control(ListViewFragment fragment) {
		// Works only once the fragment's view exists, that is after the add has been executed.
		return (ListViewControl) fragment.getView().findViewById(R.id.framework_ui_control_listview_fragment_pullListViewControl);
	}

	/**
	 * Polls the counter, advancing the main looper 20 ms per round for up to 10 s of wall time. It
	 * then asserts the exact count, so an extra answer fails as well as a missing one.
	 */
	private static void idleUntil(int[] answers, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (answers[0] < count && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(count, answers[0]);
	}

	@Test
	public void formFromAnXmlText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The outer TableLayout is the only top-level view. Its two rows and the splitLine become
		// its children.
		List<View> views = new FormBuilder().buildViewsFromXml(activity,
				"<TableLayout><TableRow><TextView/><EditText/></TableRow><splitLine/>"
						+ "<TableRow><RadioGroup><RadioButton/><RadioButton/></RadioGroup><CheckBox/></TableRow></TableLayout>");
		activity.setContentView(views.get(0));

		assertEquals(1, views.size());
		TableLayout form = (TableLayout) views.get(0);
		// The splitLine becomes a row of its own, 1 pixel high, between the two table rows.
		assertEquals(3, form.getChildCount());
		TableRow first = (TableRow) form.getChildAt(0);
		assertTrue(first.getChildAt(1) instanceof EditText);
		assertEquals(1, form.getChildAt(1).getLayoutParams().height);
		TableRow last = (TableRow) form.getChildAt(2);
		// The RadioGroup keeps both radio buttons as children, and the CheckBox follows it in the
		// same row.
		assertEquals(2, ((RadioGroup) last.getChildAt(0)).getChildCount());
		assertTrue(last.getChildAt(1) instanceof CheckBox);
	}

	@Test
	public void formItemsOfACustomTypeTakeTheirOwnSizeAndText() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FormBuilder builder = new FormBuilder();
		// The callback builds a view for each tag FormBuilder does not know. The builder then
		// applies the width, height and text attributes to it.
		builder.setOnBuildCustomView((uri, localName, qName, attributes) -> new TextView(activity));
		List<View> views = builder.buildViewsFromXml(activity,
				"<TableLayout><Item width=\"100\" height=\"40\" text=\"姓名\"/><Item width=\"200\" height=\"40\" text=\"电话\"/></TableLayout>");

		TableLayout form = (TableLayout) views.get(0);
		assertEquals(2, form.getChildCount());
		TextView phone = (TextView) form.getChildAt(1);
		assertEquals("电话", phone.getText().toString());
		assertEquals(200, phone.getLayoutParams().width);
		// without the callback such an element builds nothing, and the form is not returned
		assertTrue(new FormBuilder().buildViewsFromXml(activity, "<TableLayout><Item/></TableLayout>").isEmpty());
	}

	@Test
	public void moduleCountsAndADocumentDetailFromXmlTexts() throws Exception {
		// library members that no screen calls yet: the counts per module, a document's detail
		EmailCountBean counts = new EmailCountBean();
		// Each item's name attribute picks the module, and its count attribute is stored as a
		// string.
		XmlUtils.saxParse("<root><item name=\"todeal\" count=\"12\"/><item name=\"notepaper\" count=\"3\"/></root>",
				new EmailCountParse(counts));
		assertEquals("12", counts.getEmailTodeal());
		assertEquals("3", counts.getEmailNotepaper());

		DocumentDetailedBean detail = new DocumentDetailedBean();
		// Flow and Attachment elements are read from their attributes into the detail's flow and
		// attachment lists. The title is read from the item's child element.
		XmlUtils.saxParse("<root><item><title>防汛通知</title><FlowList><Flow guid=\"fl04\" employeeName=\"李四\" content=\"同意\"/></FlowList>"
				+ "<AttachmentList><Attachment guid=\"a1\" fileName=\"通知.pdf\"/></AttachmentList></item></root>",
				new DocumentDetailedParser(detail));
		assertEquals("防汛通知", detail.getTitle());
		assertEquals("同意", detail.getListFlow().get(0).getContent());
		assertEquals(1, detail.getListAttachment().size());
	}
}
