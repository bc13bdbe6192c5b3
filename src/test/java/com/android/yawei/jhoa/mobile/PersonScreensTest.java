package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.webservice.OaStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.android.yawei.jhoa.bean.User;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing people from the office service's users (the picker, supervision) and
 * the contacts list, driven as a user against the stand-in (张三 u01 and 王五 u03 in 办公室, 李四 u02
 * and 赵六 u04 in 综合处).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonScreensTest {

	private OaServer server;
	private MyApplication app;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		Constants.IsOkSelectPerson = false;
	}

	@After
	public void stop() {
		server.stop();
	}

	private void signIn(String guid, String name) {
		SpUtils.setString(app, "cutoveradGuid", guid);
		SpUtils.setString(app, "cutoverdisplayName", name);
		SpUtils.setString(app, "cutoverexchangeId", "00010000000000000001");
	}

	/** The picker's list once the people have come, with the rows clicked by name. */
	public static ListView pick(Activity picker, String... names) throws InterruptedException {
		ListView list = (ListView) picker.findViewById(R.id.personList);
		idleUntil(() -> list.getAdapter() != null);
		for (String name : names) {
			for (int i = 0; i < list.getCount(); i++) {
				if (list.getItemAtPosition(i).toString().startsWith(name)) {
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				}
			}
		}
		return list;
	}

	private static List<String> names(List<User> users) {
		List<String> names = new ArrayList<String>();
		for (User u : users) {
			names.add(u.getDisplayName() + "/" + u.getAdGuid());
		}
		return names;
	}

	@Test
	public void thePickerShowsTheChosenTicksMoreAndOkHandsTheChoiceBack() throws Exception {
		User wang = new User();
		wang.setDisplayName("王五");
		wang.setAdGuid("u03");
		app.addUser(wang);
		Activity picker = Robolectric.buildActivity(SelectPersonListActivity.class).setup().get();
		ListView list = pick(picker);
		assertEquals(4, list.getCount());
		assertEquals("王五（办公室）", list.getItemAtPosition(2));
		assertTrue(list.isItemChecked(2));

		pick(picker, "李四", "赵六", "王五");
		assertEquals(Arrays.asList("李四/u02", "赵六/u04"), names(app.getSelectedUsers()));
		assertEquals("00010000000000000001", app.getSelectedUsers().get(0).getExchangeID());
		assertEquals("1", app.getSelectedUsers().get(0).getSysflag());
		assertFalse(Constants.IsOkSelectPerson);
		picker.findViewById(R.id.LinOk).performClick();
		assertTrue(Constants.IsOkSelectPerson);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void supervisionGoesToExactlyOnePerson() throws Exception {
		signIn("u01", "张三");
		Intent intent = new Intent().putExtra("baseguid", "f01").putExtra("title", "关于召开年度工作会议的通知");
		Activity screen = Robolectric.buildActivity(NotePaperToSuperviseActivity.class, intent).setup().get();
		pick(screen);
		screen.findViewById(R.id.LinOk).performClick();
		assertEquals("请选择接收人!", ShadowToast.getTextOfLatestToast());

		pick(screen, "李四", "王五");
		screen.findViewById(R.id.LinOk).performClick();
		assertEquals("转督查只能选择一个接收人!", ShadowToast.getTextOfLatestToast());

		pick(screen, "王五");
		screen.findViewById(R.id.LinOk).performClick();
		idleUntil(screen::isFinishing);
		assertEquals("转督查成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> todo = server.data.find("todo", "type", "102");
		assertEquals("u02", todo.get("user"));
		assertEquals("关于召开年度工作会议的通知", todo.get("title"));
		assertEquals("张三", todo.get("sendperson"));
	}

	@Test
	public void contactsAreGroupedByDepartment() throws Exception {
		Activity screen = Robolectric.buildActivity(GroupPersonListActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.groupPersonList);
		idleUntil(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		assertEquals("办公室（2）", ((Map<?, ?>) groups.getGroup(0)).get("name"));
		assertEquals("王五", ((Map<?, ?>) groups.getChild(0, 1)).get("name"));
		assertEquals("综合处（2）", ((Map<?, ?>) groups.getGroup(1)).get("name"));
		assertEquals("赵六", ((Map<?, ?>) groups.getChild(1, 1)).get("name"));
	}
}
