/*
 * Exercises SQLiteNotepadHelper on Robolectric's application context: notes for two users are
 * added, one is changed, then u1's notes are listed, searched by a fragment containing an
 * apostrophe, and one is deleted, while u2's note is left untouched.
 */
package com.android.yawei.jhoa.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.yawei.jhoa.bean.RecvMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

	@Test
	public void notesAreAddedChangedSearchedAndDeletedPerUser() {
		SQLiteNotepadHelper sql = new SQLiteNotepadHelper(RuntimeEnvironment.getApplication());
		// AddMsg returns the new note's id, which is the key for the later update, read and
		// delete.
		String first = sql.AddMsg("u1", "会议", "周一 9点 开会");
		// The apostrophe in the content is what the later search term must match.
		sql.AddMsg("u1", "采购", "打印纸'十箱");
		sql.AddMsg("u2", "会议", "别人的便签");

		sql.UpdateMsgById(first, "会议改期", "周二 9点");
		List<RecvMessage> notes = sql.GetNotepadMsg("u1");
		// Two, not three: the note added for u2 is left out of u1's list.
		assertEquals(2, notes.size());
		assertEquals("会议改期", notes.get(0).GetTitle());
		assertEquals("周二 9点", sql.GetMsgById(first).GetConent());
		assertTrue(notes.get(0).GetMsgTime().length() > 0);

		// The search term includes the apostrophe, so quoting in the query is exercised.
		List<RecvMessage> found = sql.SreachData("u1", "纸'十");
		assertEquals(1, found.size());
		assertEquals("采购", found.get(0).GetTitle());

		sql.DelMsgById(first);
		assertEquals(1, sql.GetNotepadMsg("u1").size());
		// Deleting u1's note leaves u2's single note in place.
		assertEquals(1, sql.GetNotepadMsg("u2").size());
	}
}
