/*
 * Checks the handlers and ResolveXML helpers that turn the office service's XML answers into
 * beans: to-do rows, a document detail with its opinion and attachment lists, note paper, flow
 * steps, idea text and attachment lists. Each test passes a literal XML text to one of two kinds
 * of call. XmlUtils.saxParse takes a handler that fills a list or bean the caller owns, while
 * ResolveXML methods return the result. Beans that screens hand on in an Intent or a Bundle go
 * through roundTrip to show they survive Java serialization. The tests also fix the edge cases
 * screens depend on: empty roots, truncated text, missing sub-lists and null input.
 */
package com.android.yawei.jhoa.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.yawei.jhoa.bean.A_DBJ;
import com.android.yawei.jhoa.bean.Attachment;
import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.bean.FlowOpinion;
import com.android.yawei.jhoa.bean.IdeaInfoBean;
import com.android.yawei.jhoa.bean.InboxDetail;
import com.android.yawei.jhoa.bean.ProcessBean;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.utils.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.SAXException;

/** The parsers that read the to-do, flow and note paper answers, in the forms xml-formats.md gives. */
public class AnswerParsersTest {

	/**
	 * One complete to-do row with every field the list handler reads. The title holds an escaped
	 * ampersand so the test can check that the entity comes back decoded. The second row is made
	 * by swapping the guid.
	 */
	private static final String ROW1 = "<item><guid>g1</guid><title>A &amp; B</title><sendperson>Wang</sendperson>"
			+ "<senddate>2026-01-02 08:30:00</senddate><isnew>1</isnew><istop>0</istop><isreply>0</isreply>"
			+ "<isout>0</isout><fileguid>f1</fileguid><type>290</type></item>";

	/**
	 * A detail answer whose item holds nested flowopinion and attachment item lists. The body is
	 * in CDATA, so its markup must come back as plain text. Opinions also use a content element,
	 * so the test shows the body and the opinion text are kept apart. The second attachment has
	 * only a guid, which shows that a partly filled item still counts.
	 */
	private static final String DETAIL = "<root><item><guid>g1</guid><title>T</title><sendPerson>Wang</sendPerson>"
			+ "<content><![CDATA[<p>body</p>]]></content><flowGUID>fl1</flowGUID><flowsign>1</flowsign><type>100</type>"
			+ "<flowopinion><item><employeeName>Li</employeeName><content>agree</content><endTime>2026-01-03</endTime></item></flowopinion>"
			+ "<attachment><item><attGuidString>a1</attGuidString><attFileNameString>x.pdf</attFileNameString>"
			+ "<attFileLengthString>12KB</attFileLengthString><attFileExt>.pdf</attFileExt><attUrl>http://h/a1</attUrl></item>"
			+ "<item><attGuidString>a2</attGuidString></item></attachment>"
			+ "<sign>0</sign></item></root>";

	@Test
	public void toDoListRowsAreReadAndABrokenPageKeepsTheRowsReadBeforeTheFault() throws Exception {
		List<DBJ> rows = new ArrayList<DBJ>();
		// The handler appends to the list it is given, in document order, so g1 comes before g2.
		XmlUtils.saxParse("<root>" + ROW1 + ROW1.replace("g1", "g2") + "</root>", new EmailListParser(rows));
		assertEquals(2, rows.size());
		DBJ first = rows.get(0);
		assertEquals("g1", first.getGuid());
		// The parser has already decoded the entity, so the bean holds a plain ampersand.
		assertEquals("A & B", first.getTitle());
		assertEquals("Wang", first.getSendperson());
		assertEquals("2026-01-02 08:30:00", first.getSenddate());
		assertEquals("1", first.getIsnew());
		assertEquals("0", first.getIstop());
		assertEquals("0", first.getIsreply());
		assertEquals("0", first.getIsout());
		assertEquals("f1", first.getFileguid());
		assertEquals("290", first.getType());
		assertEquals("g2", rows.get(1).getGuid());
		// the row travels to the detail screen as an Intent extra
		assertEquals("g1", AnswerParsersTest.<DBJ>roundTrip(first).getGuid());

		List<DBJ> empty = new ArrayList<DBJ>();
		// An empty root adds nothing and raises no error.
		XmlUtils.saxParse("<root />", new EmailListParser(empty));
		assertEquals(0, empty.size());

		List<DBJ> broken = new ArrayList<DBJ>();
		try {
			// The text breaks off inside the second item's guid tag, so saxParse must throw.
			XmlUtils.saxParse("<root>" + ROW1 + "<item><guid>g2</gu", new EmailListParser(broken));
			fail();
		} catch (SAXException expected) {
		}
		// The row finished before the fault stays in the caller's list, and the half-read second
		// row is not added.
		assertEquals(1, broken.size());
		assertEquals("g1", broken.get(0).getGuid());
	}

	@Test
	public void detailKeepsTheBodyApartFromTheOpinionsAndHandsListsOnAsSerializable() throws Exception {
		// One DataSet entry for each top-level item. Here that is a single entry.
		DataSet<A_DBJ> details = ResolveXML.parse_A_DBJ(DETAIL);
		assertEquals(1, details.size());
		A_DBJ d = details.get(0);
		assertEquals("g1", d.getGuid());
		// The CDATA section comes back as its raw markup, with no unescaping or tag stripping.
		assertEquals("<p>body</p>", d.getContent());
		assertEquals("fl1", d.getFlowGUID());
		assertEquals("1", d.getFlowsign());
		assertEquals("0", d.getSign());

		// The one nested opinion item becomes a FlowOpinion in its own list, and its content does
		// not overwrite the body.
		assertEquals(1, d.getFlowopinion().size());
		FlowOpinion o = d.getFlowopinion().get(0);
		assertEquals("Li", o.getEmployeeName());
		assertEquals("agree", o.getContent());
		assertEquals("2026-01-03", o.getEndTime());

		// Both attachment items are kept, including the one that has only a guid.
		assertEquals(2, d.getAttachment().size());
		Attachment a = d.getAttachment().get(0);
		assertEquals("a1", a.getAttGuidString());
		assertEquals("x.pdf", a.getAttFileNameString());
		assertEquals("12KB", a.getAttFileLengthString());
		assertEquals(".pdf", a.getAttFileExt());
		assertEquals("http://h/a1", a.getAttUrl());

		// the PDF screen gets both lists through a Bundle
		List<FlowOpinion> opinions = roundTrip((Serializable) d.getFlowopinion().getList());
		assertEquals("agree", opinions.get(0).getContent());
		List<Attachment> attachments = roundTrip((Serializable) d.getAttachment().getList());
		assertEquals("a2", attachments.get(1).getAttGuidString());
	}

	@Test
	public void detailGuardsTheScreensRelyOn() {
		// An item with no flowopinion or attachment element leaves both fields null, not empty, so
		// callers must check for null before reading them.
		A_DBJ bare = ResolveXML.parse_A_DBJ("<root><item><guid>g</guid></item></root>").get(0);
		assertNull(bare.getFlowopinion());
		assertNull(bare.getAttachment());
		// An empty root, non-XML text and a truncated note-paper answer all give an empty result
		// instead of throwing.
		assertEquals(0, ResolveXML.parse_A_DBJ("<root />").size());
		assertEquals(0, ResolveXML.parse_A_DBJ("not xml").size());
		assertEquals(0, ResolveXML.parseInbox("<root><item><guid>g</gu").size());
		try {
			// Null text is the exception: it throws NullPointerException instead of returning an
			// empty set.
			ResolveXML.parse_A_DBJ(null);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void opinionAndNotePaperAnswers() {
		// parseFlow returns a plain List of opinions read from the same item shape the detail
		// uses.
		List<FlowOpinion> flow = ResolveXML.parseFlow(
				"<root><item><employeeName>Li</employeeName><content>mine</content><endTime>t</endTime></item></root>");
		assertEquals(1, flow.size());
		assertEquals("mine", flow.get(0).getContent());

		// Multi-recipient fields arrive as semicolon-joined strings.
		List<InboxDetail> notes = ResolveXML.parseInbox("<root><item><guid>n1</guid><title>Hi</title>"
				+ "<content><![CDATA[<b>x</b>]]></content><dispatchperson>Wang</dispatchperson>"
				+ "<dispatchpersonguid>u1</dispatchpersonguid><dispatchtime>2026-01-02</dispatchtime>"
				+ "<sendsysflag>0</sendsysflag><sendflag>db1</sendflag><zsorg>Li;Zhao</zsorg><zsorgadguid>u2;u3</zsorgadguid>"
				+ "<sysflag>0;0</sysflag><serverflag>db1;db1</serverflag><parentguid>p</parentguid><isrollback>1</isrollback>"
				+ "<attachment><item><attGuidString>a1</attGuidString><attUrl>http://h/a1</attUrl></item></attachment>"
				+ "</item></root>");
		assertEquals(1, notes.size());
		InboxDetail n = notes.get(0);
		assertEquals("n1", n.getGuid());
		assertEquals("<b>x</b>", n.getContent());
		assertEquals("Wang", n.getDispatchperson());
		assertEquals("u1", n.getDispatchpersonguid());
		assertEquals("2026-01-02", n.getDispatchtime());
		assertEquals("0", n.getSendsysflag());
		assertEquals("db1", n.getSendflag());
		// The joined values are kept as single strings, not split into lists.
		assertEquals("Li;Zhao", n.getZsorg());
		assertEquals("u2;u3", n.getZsorgadguid());
		assertEquals("0;0", n.getSysflag());
		assertEquals("db1;db1", n.getServerflag());
		assertEquals("p", n.getParentguid());
		assertEquals("1", n.getIsrollback());
		assertEquals("a1", n.getAttachment().get(0).getAttGuidString());
	}

	@Test
	public void flowStepsIdeaAndAttachmentLists() throws Exception {
		List<ProcessBean> steps = new ArrayList<ProcessBean>();
		// ProcessParse appends one ProcessBean per item. Its getters are spelled with a capital G.
		XmlUtils.saxParse("<root><item><flowid>s1</flowid><flowname>Check</flowname></item>"
				+ "<item><flowid>s2</flowid><flowname>Sign</flowname></item></root>", new ProcessParse(steps));
		assertEquals(2, steps.size());
		assertEquals("s2", steps.get(1).Getflowid());
		assertEquals("Sign", steps.get(1).Getflowname());

		IdeaInfoBean idea = new IdeaInfoBean();
		XmlUtils.saxParse("<root><item><guid>i1</guid><cankaocontent>read it</cankaocontent></item></root>",
				new GetIdeaInfoParse(idea));
		assertEquals("i1", idea.getGuid());
		assertEquals("read it", idea.getCankaocontent());
		// Text that is not XML leaves the idea text null and raises no error.
		assertNull(ResolveXML.parseSMSContent("-").getCankaocontent());

		DataSet<Attachment> files = new DataSet<Attachment>();
		// LookAttachmentParse fills a DataSet the caller owns instead of a List.
		XmlUtils.saxParse("<root><item><attGuidString>a1</attGuidString></item></root>", new LookAttachmentParse(files));
		assertEquals(1, files.size());
		assertEquals("a1", files.get(0).getAttGuidString());
	}

	/**
	 * Writes the value into an in-memory ObjectOutputStream and reads a new object back. Any
	 * reachable object that is not serializable makes writeObject throw. The unchecked cast means
	 * a wrong T only fails where the result is used.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T roundTrip(Serializable value) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(value);
		out.close();
		return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
