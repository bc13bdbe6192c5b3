package com.android.yawei.jhoa.factory;

import static com.android.yawei.jhoa.webservice.OaStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.yawei.jhoa.bean.A_DBJ;
import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.bean.FlowOpinion;
import com.android.yawei.jhoa.bean.ProcessBean;
import com.android.yawei.jhoa.parser.EmailListParser;
import com.android.yawei.jhoa.parser.ProcessParse;
import com.android.yawei.jhoa.utils.Constants;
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
 * The to-do lists, a to-do's detail and the flow calls from the client through the office
 * service stand-in and back into the beans the screens read (u01 has 12 open to-dos, t07 pinned).
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoAndFlowCallsTest {

	private static final String OPERATOR = "<root><userguid>u01</userguid><username>张三</username><devicename>pad</devicename><title>T</title></root>";

	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
	}

	@After
	public void stop() {
		server.stop();
	}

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

	private static List<DBJ> todo(String user, String sign) throws Exception {
		return rows(await(cb -> WebServiceNetworkAccess.getNewestToDealList("20", "", user, sign, "", "1", "0", cb)));
	}

	private static A_DBJ detail(String guid) throws Exception {
		return ResolveXML.parse_A_DBJ(await(cb -> WebServiceNetworkAccess.GetTodealMutiInfoByGUID(guid, "", "android", "", cb))).get(0);
	}

	@Test
	public void listPagesPinnedFirstThenNewestAndTheNextPageGoesOnAfterTheLastDate() throws Exception {
		List<DBJ> first = rows(await(cb -> WebServiceNetworkAccess.getNewestToDealList("10", "", "u01", "0", "", "1", "0", cb)));
		assertEquals(Arrays.asList("t07", "t04", "t01", "t02", "t06", "t08", "t09", "t10", "t11", "t12"), guids(first));
		DBJ t11 = first.get(8);
		assertEquals("gw", t11.getIsout());
		assertEquals("0", first.get(0).getIsreply());
		assertEquals("1", first.get(7).getIsreply());

		String split = first.get(9).getSenddate();
		List<DBJ> next = rows(await(cb -> WebServiceNetworkAccess.getNewestToDealList("10", split, "u01", "0", "", "0", "0", cb)));
		assertEquals(Arrays.asList("t13", "t14"), guids(next));
		String last = next.get(1).getSenddate();
		assertEquals("<root />", await(cb -> WebServiceNetworkAccess.getNewestToDealList("10", last, "u01", "0", "", "0", "0", cb)));

		assertEquals(Arrays.asList("t04", "t08", "t12"),
				guids(rows(await(cb -> WebServiceNetworkAccess.getNewestToDealList("10", "", "u01", "0", "", "1", "290", cb)))));
		assertEquals(Arrays.asList("t03"), guids(todo("u01", "1")));
		assertEquals(Arrays.asList("t07", "t02", "t08", "t13"),
				guids(rows(await(cb -> WebServiceNetworkAccess.GetToDealListBySendGuid("u03", "20", "", "u01", "2", "", "1", cb)))));
	}

	@Test
	public void searchMatchesTitlesOfTheList() throws Exception {
		List<DBJ> found = rows(await(cb -> WebServiceNetworkAccess.GetSearchToDealList("通知", "10", "", "u01", "0", "", "1", cb)));
		assertEquals(Arrays.asList("t01", "t06", "t09", "t11", "t12", "t14"), guids(found));
		assertEquals("<root />", await(cb -> WebServiceNetworkAccess.GetSearchToDealList("通知", "10", "", "u01", "1", "", "1", cb)));
	}

	@Test
	public void pinnedToDoComesFirstAndUnpinningPutsItBack() throws Exception {
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateIsTop("t09", "0", OPERATOR, cb)));
		List<DBJ> list = todo("u01", "0");
		assertEquals(Arrays.asList("t07", "t09", "t04"), guids(list).subList(0, 3));
		assertEquals("1", list.get(1).getIstop());
		assertEquals(Arrays.asList("t07", "t09"),
				guids(rows(await(cb -> WebServiceNetworkAccess.GetToDealListByTop("20", "", "u01", "1", "1", cb)))));
		// a page ending on a pinned row goes on with the older pinned ones, then the rest
		assertEquals(Arrays.asList("t09", "t04", "t01"),
				guids(rows(await(cb -> WebServiceNetworkAccess.getNewestToDealList("3", "2024-05-03 16:00:00", "u01", "0", "", "0", "0", cb)))));

		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateIsTop("t09", "1", OPERATOR, cb)));
		assertEquals(Arrays.asList("t07", "t04"), guids(todo("u01", "0")).subList(0, 2));
	}

	@Test
	public void finishedOrDeletedToDoLeavesTheListAndReadClearsTheFlag() throws Exception {
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateFinishDealList("t04", "", OPERATOR, cb)));
		assertEquals("1", await(cb -> WebServiceNetworkAccess.DeleteToDealByGuid("t08", "", OPERATOR, cb)));
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateIsNew("t01", "", cb)));
		List<String> open = guids(todo("u01", "0"));
		assertEquals(10, open.size());
		assertFalse(open.contains("t04"));
		assertFalse(open.contains("t08"));
		assertEquals("0", todo("u01", "0").get(1).getIsnew());
		assertEquals(Arrays.asList("t04", "t03"), guids(todo("u01", "1")));
		assertEquals("0", await(cb -> WebServiceNetworkAccess.DeleteToDealByGuid("t08", "", OPERATOR, cb)));
	}

	@Test
	public void detailCarriesBodyOpinionsAndAttachments() throws Exception {
		A_DBJ d = detail("t01");
		assertEquals("关于召开年度工作会议的通知", d.getTitle());
		assertEquals("李四", d.getSendPerson());
		assertEquals("u02", d.getSendpersonGuid());
		assertEquals("张三", d.getReceivePerson());
		assertEquals("f01", d.getFileGUID());
		assertEquals("fl01", d.getFlowGUID());
		assertEquals("1", d.getFlowsign());
		assertEquals("100", d.getType());
		assertEquals("00010000000000000001", d.getSendflag());
		assertTrue(d.getContent().startsWith("<p>定于5月10日"));
		assertEquals(1, d.getFlowopinion().size());
		assertEquals("李四", d.getFlowopinion().get(0).getEmployeeName());
		assertEquals("请张三阅处", d.getFlowopinion().get(0).getContent());
		assertEquals(2, d.getAttachment().size());
		assertEquals(".pdf", d.getAttachment().get(0).getAttFileExt());
		assertEquals(server.url() + "files/a01/%E4%BC%9A%E8%AE%AE%E8%AE%AE%E7%A8%8B.pdf", d.getAttachment().get(0).getAttUrl());

		A_DBJ note = detail("t04");
		assertEquals("", note.getFlowGUID());
		assertEquals("0", note.getFlowsign());
		assertEquals("n01", note.getParentguid());
		assertEquals("周五下午三点在三楼会议室开例会。", note.getContent());
		assertEquals("<root />", await(cb -> WebServiceNetworkAccess.GetTodealMutiInfoByGUID("t99", "", "android", "", cb)));
	}

	@Test
	public void externalToDoIsReadAndFinishedAtTheAddressItsSystemGives() throws Exception {
		String url = await(cb -> WebServiceNetworkAccess.GetSignUrl("t11", Constants.WEB_SERVICE_URL, "gw", cb));
		assertEquals(server.url() + "outsys/gw/WebService.asmx", url);
		assertEquals("", await(cb -> WebServiceNetworkAccess.GetSignUrl("t11", Constants.WEB_SERVICE_URL, "none", cb)));

		A_DBJ d = ResolveXML.parse_A_DBJ(await(cb -> WebServiceNetworkAccess.GetFlowFileInfo("f08", "100", "张三", "u01", url, cb))).get(0);
		assertEquals("t11", d.getGuid());
		assertEquals("1", d.getFlowsign());
		assertEquals("1", await(cb -> WebServiceNetworkAccess.FinishFlowStep(d.getFlowGUID(), d.getType(), OPERATOR, url, cb)));
		assertFalse(guids(todo("u01", "0")).contains("t11"));
		assertEquals("0", await(cb -> WebServiceNetworkAccess.FinishFlowStep(d.getFlowGUID(), d.getType(), OPERATOR, url, cb)));
	}

	@Test
	public void firstOpinionEndsTheStepAndShowsInTheDetail() throws Exception {
		assertEquals("1", await(cb -> WebServiceNetworkAccess.IsNibanTodeal("f01", "u01", cb)));
		assertEquals("0", await(cb -> WebServiceNetworkAccess.GetFlowOpinionInfo("fl01", "", cb)));
		assertEquals("1", await(cb -> WebServiceNetworkAccess.EndFlowWithFlowOpinion("fl01", "100", "已阅，按时参会", OPERATOR, "0", "", cb)));

		assertFalse(guids(todo("u01", "0")).contains("t01"));
		assertEquals("t01", todo("u01", "1").get(0).getGuid());
		A_DBJ d = detail("t01");
		assertEquals("0", d.getFlowsign());
		FlowOpinion mine = d.getFlowopinion().get(1);
		assertEquals("张三", mine.getEmployeeName());
		assertEquals("已阅，按时参会", mine.getContent());
		assertEquals("0", await(cb -> WebServiceNetworkAccess.IsNibanTodeal("f01", "u01", cb)));
		assertEquals("-1", await(cb -> WebServiceNetworkAccess.IsNibanTodeal("f02", "u02", cb)));
		assertEquals("0", await(cb -> WebServiceNetworkAccess.EndFlowWithFlowOpinion("fl01", "100", "again", OPERATOR, "0", "", cb)));
	}

	@Test
	public void changedOpinionIsReadBackThenTheStepIsFinished() throws Exception {
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateFlowOpinion("fl02", "同意采购", OPERATOR, "", cb)));
		List<FlowOpinion> opinion = ResolveXML.parseFlow(await(cb -> WebServiceNetworkAccess.GetFlowOpinionInfo("fl02", "", cb)));
		assertEquals("同意采购", opinion.get(0).getContent());
		assertEquals("张三", opinion.get(0).getEmployeeName());
		assertEquals("1", detail("t02").getFlowsign());
		assertEquals("1", await(cb -> WebServiceNetworkAccess.FinishFlowStep("fl02", "101", OPERATOR, "", cb)));
		assertEquals("0", detail("t02").getFlowsign());
		assertEquals("", await(cb -> WebServiceNetworkAccess.GetFlowOpinionInfo("nostep", "", cb)));
	}

	@Test
	public void submittedReplyEndsTheFlowOfItsToDo() throws Exception {
		assertEquals("1", await(cb -> WebServiceNetworkAccess.submitReply("<Reply><Guid>t06</Guid><Content>收到 & 落实</Content><exchangeId></exchangeId></Reply>", cb)));
		A_DBJ d = detail("t06");
		assertEquals("1", d.getSign());
		assertEquals("收到 & 落实", d.getFlowopinion().get(0).getContent());
		// a note paper has no flow to reply in
		assertEquals("0", await(cb -> WebServiceNetworkAccess.submitReply("<Reply><Guid>t04</Guid><Content>x</Content></Reply>", cb)));
	}

	@Test
	public void sentDocumentReachesTheChosenPeopleAndCanBeSentBack() throws Exception {
		List<ProcessBean> steps = new ArrayList<ProcessBean>();
		XmlUtils.saxParse(await(cb -> WebServiceNetworkAccess.GetMoudleFlowStepInfo("101", cb)), new ProcessParse(steps));
		assertEquals(3, steps.size());
		assertEquals("s12", steps.get(1).Getflowid());
		String none = await(cb -> WebServiceNetworkAccess.GetMoudleFlowStepInfo("999", cb));
		assertEquals("<root />", none);
		XmlUtils.saxParse(none, new ProcessParse(steps));
		assertEquals(3, steps.size());

		String to = "<root><item name=\"王五\" guid=\"u03\" type=\"1\" exchangeid=\"x\" /><item name=\"李四\" guid=\"u02\" type=\"1\" exchangeid=\"x\" /></root>";
		assertEquals("1", await(cb -> WebServiceNetworkAccess.SendProcessEmail("fl04", "f04", "100", "s02", "阅处", to, "张三", "u01", cb)));
		assertFalse(guids(todo("u01", "0")).contains("t06"));
		DBJ got = todo("u03", "0").get(0);
		assertEquals("关于做好防汛工作的通知", got.getTitle());
		assertEquals("张三", got.getSendperson());
		assertEquals("1", got.getIsnew());
		assertEquals("f04", todo("u02", "0").get(0).getFileguid());
		assertEquals("1", await(cb -> WebServiceNetworkAccess.IsNibanTodeal("f04", "u03", cb)));

		A_DBJ step = detail(got.getGuid());
		assertEquals("1", await(cb -> WebServiceNetworkAccess.BackUpFlowProcessBySendType(step.getFlowGUID(), "1", "请补充材料", cb)));
		assertEquals("0", detail(got.getGuid()).getFlowsign());
		DBJ back = todo("u01", "0").get(1);
		assertEquals("f04", back.getFileguid());
		assertEquals("王五", back.getSendperson());
		assertEquals("0", await(cb -> WebServiceNetworkAccess.SendProcessEmail("", "f04", "100", "s02", "阅处", "<root />", "张三", "u01", cb)));
	}

	@Test
	public void notePaperTurnsIntoAReceivedOrSupervisedDocument() throws Exception {
		String received = await(cb -> ReceivWebServiceAccess.NotePaperToReceiveFile("n01", OPERATOR, cb));
		assertEquals("周五例会安排", server.data.find("document", "guid", received).get("title"));
		assertEquals("100", server.data.find("document", "guid", received).get("type"));
		assertEquals("0", await(cb -> ReceivWebServiceAccess.NotePaperToReceiveFile("n99", OPERATOR, cb)));

		String file = "<root><item><baseguid>n01</baseguid><title>周五例会安排</title><tousername>李四</tousername><touserguid>u02</touserguid></item></root>";
		String op = "<root><userguid><![CDATA[u01]]></userguid><username><![CDATA[张三]]></username></root>";
		String supervised = await(cb -> ReceivWebServiceAccess.NotePaperSendToSuperviseFile(file, op, cb));
		assertNotEquals("0", supervised);
		DBJ got = todo("u02", "0").get(0);
		assertEquals(supervised, got.getFileguid());
		assertEquals("102", got.getType());
		assertEquals("张三", got.getSendperson());
		assertEquals("周五下午三点在三楼会议室开例会。", detail(got.getGuid()).getContent());
		assertEquals("0", await(cb -> ReceivWebServiceAccess.NotePaperSendToSuperviseFile(file.replace("u02", "u99"), op, cb)));
	}
}
