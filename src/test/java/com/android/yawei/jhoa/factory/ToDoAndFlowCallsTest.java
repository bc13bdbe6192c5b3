package com.android.yawei.jhoa.factory;

import static com.android.yawei.jhoa.webservice.OaStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.parser.EmailListParser;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The to-do list calls from the client through the office service stand-in and back into the
 * beans the list screens read (u01 has 12 open to-dos, t07 pinned). The detail and flow calls
 * are tested through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoAndFlowCallsTest {

	/**
	 * Operator XML for u01 on a pad device, passed to each call that changes a to-do.
	 */
	private static final String OPERATOR = "<root><userguid>u01</userguid><username>张三</username><devicename>pad</devicename><title>T</title></root>";

	private OaServer server;

	@Before
	public void start() throws Exception {
		// A fresh server per test keeps one test's pin or deletion out of the next test's data.
		server = OaStandIn.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * guids compares the result in order, so the rows are expected in the order the answer lists
	 * them.
	 */
	private static List<DBJ> rows(String answer) throws Exception {
		List<DBJ> rows = new ArrayList<DBJ>();
		XmlUtils.saxParse(answer, new EmailListParser(rows));
		return rows;
	}

	private static List<String> guids(List<DBJ> rows) {
		List<String> guids = new ArrayList<String>();
		for (DBJ row : rows) {
			guids.add(row.getGuid());
		}
		return guids;
	}

	/**
	 * First page of up to 20 to-dos of one user; in these tests sign "0" gives the open list and
	 * "1" the finished ones, as the finished t04 later shows.
	 */
	private static List<DBJ> todo(String user, String sign) throws Exception {
		return rows(await(cb -> WebServiceNetworkAccess.getNewestToDealList("20", "", user, sign, "", "1", "0", cb)));
	}

	@Test
	public void listPagesPinnedFirstThenNewestAndTheNextPageGoesOnAfterTheLastDate() throws Exception {
		// The pinned t07 leads, then the other open to-dos.
		List<DBJ> first = rows(await(cb -> WebServiceNetworkAccess.getNewestToDealList("10", "", "u01", "0", "", "1", "0", cb)));
		assertEquals(Arrays.asList("t07", "t04", "t01", "t02", "t06", "t08", "t09", "t10", "t11", "t12"), guids(first));
		// Index 8 is t11 in the order above, the row whose isout is "gw".
		DBJ t11 = first.get(8);
		assertEquals("gw", t11.getIsout());
		assertEquals("0", first.get(0).getIsreply());
		assertEquals("1", first.get(7).getIsreply());

		// The next page takes the senddate of row 9 (t12) as its split, with "0" instead of "1" in
		// the sixth argument, and returns the last two: 10 + 2 = 12 open to-dos.
		String split = first.get(9).getSenddate();
		List<DBJ> next = rows(await(cb -> WebServiceNetworkAccess.getNewestToDealList("10", split, "u01", "0", "", "0", "0", cb)));
		assertEquals(Arrays.asList("t13", "t14"), guids(next));
		String last = next.get(1).getSenddate();
		// Paging past the last row answers a bare "<root />" rather than failing.
		assertEquals("<root />", await(cb -> WebServiceNetworkAccess.getNewestToDealList("10", last, "u01", "0", "", "0", "0", cb)));

		// A last argument of "290" instead of "0" narrows the same first page to t04, t08 and t12.
		assertEquals(Arrays.asList("t04", "t08", "t12"),
				guids(rows(await(cb -> WebServiceNetworkAccess.getNewestToDealList("10", "", "u01", "0", "", "1", "290", cb)))));
		assertEquals(Arrays.asList("t03"), guids(todo("u01", "1")));
		// Filtered by sender u03, the pinned t07 still leads.
		assertEquals(Arrays.asList("t07", "t02", "t08", "t13"),
				guids(rows(await(cb -> WebServiceNetworkAccess.GetToDealListBySendGuid("u03", "20", "", "u01", "2", "", "1", cb)))));
	}

	@Test
	public void searchMatchesTitlesOfTheList() throws Exception {
		List<DBJ> found = rows(await(cb -> WebServiceNetworkAccess.GetSearchToDealList("通知", "10", "", "u01", "0", "", "1", cb)));
		assertEquals(Arrays.asList("t01", "t06", "t09", "t11", "t12", "t14"), guids(found));
		// The same search over sign "1" finds nothing and answers "<root />".
		assertEquals("<root />", await(cb -> WebServiceNetworkAccess.GetSearchToDealList("通知", "10", "", "u01", "1", "", "1", cb)));
	}

	@Test
	public void pinnedToDoComesFirstAndUnpinningPutsItBack() throws Exception {
		// Flag "0" pins t09, as its istop of "1" below shows; "1" is the success answer.
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateIsTop("t09", "0", OPERATOR, cb)));
		List<DBJ> list = todo("u01", "0");
		// Both pinned rows come before the unpinned t04.
		assertEquals(Arrays.asList("t07", "t09", "t04"), guids(list).subList(0, 3));
		assertEquals("1", list.get(1).getIstop());
		// The pinned-only call lists just the two pinned rows.
		assertEquals(Arrays.asList("t07", "t09"),
				guids(rows(await(cb -> WebServiceNetworkAccess.GetToDealListByTop("20", "", "u01", "1", "1", cb)))));
		// a page ending on a pinned row goes on with the older pinned ones, then the rest
		assertEquals(Arrays.asList("t09", "t04", "t01"),
				guids(rows(await(cb -> WebServiceNetworkAccess.getNewestToDealList("3", "2024-05-03 16:00:00", "u01", "0", "", "0", "0", cb)))));

		// Flag "1" removes the pin, and t04 follows t07 again.
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateIsTop("t09", "1", OPERATOR, cb)));
		assertEquals(Arrays.asList("t07", "t04"), guids(todo("u01", "0")).subList(0, 2));
	}

	@Test
	public void finishedOrDeletedToDoLeavesTheListAndReadClearsTheFlag() throws Exception {
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateFinishDealList("t04", "", OPERATOR, cb)));
		assertEquals("1", await(cb -> WebServiceNetworkAccess.DeleteToDealByGuid("t08", "", OPERATOR, cb)));
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateIsNew("t01", "", cb)));
		List<String> open = guids(todo("u01", "0"));
		// The 12 open to-dos minus the finished t04 and the deleted t08 leave 10.
		assertEquals(10, open.size());
		assertFalse(open.contains("t04"));
		assertFalse(open.contains("t08"));
		// With t04 gone, row 1 is t01, and the read call cleared its isnew.
		assertEquals("0", todo("u01", "0").get(1).getIsnew());
		// The just-finished t04 comes before the seeded t03.
		assertEquals(Arrays.asList("t04", "t03"), guids(todo("u01", "1")));
		// A second delete of t08 answers "0", since the row is already gone.
		assertEquals("0", await(cb -> WebServiceNetworkAccess.DeleteToDealByGuid("t08", "", OPERATOR, cb)));
	}
}
