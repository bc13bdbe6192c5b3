package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.mobile.Screens.until;
import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.jhoa.mobile.R;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The to-do order setting against the office service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ToDoOrderTest {

	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		Screens.signedIn();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theToDoOrderIsReadAndSaved() throws Exception {
		DbjEmailSorpActivity order = Robolectric.buildActivity(DbjEmailSorpActivity.class).setup().get();
		until(() -> ((RadioButton) order.findViewById(R.id.radiobutton1)).isChecked());
		order.findViewById(R.id.radiobutton3).performClick();
		order.findViewById(R.id.Linsave).performClick();
		until(order::isFinishing);
		assertEquals("2", server.data.find("user", "guid", "u01").get("order"));
	}
}
