package com.vellania.funchat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.stub.MainApi;
import com.vellania.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M8: a report (VellaniaReport, which no screen of the app starts; a caller hands it the extras
 * "id" and "fdid") goes to the server, which records it; the server's refusal and a missing
 * network show the code's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	@Test
	public void reportSentRefusedOffline() throws Exception {
		Activity main = loggedIn("13400000001", "report1");
		Store.User other = stub().store.add("+86", "13400000002", "other11");
		Intent intent = new Intent(main, VellaniaReport.class).putExtra("id", "9001").putExtra("fdid", other.fdid);
		Activity report = Host.show(intent);
		type(report, R.id.id_report_edittext, "Spam messages");
		shadowOf(report).clickMenuItem(R.id.report_save_button);
		Host.idle(1500);
		assertEquals(1, MainApi.state.reports.size());
		JSONObject sent = MainApi.state.reports.get(0);
		assertEquals("9001", sent.getString("id"));
		assertEquals("Spam messages", sent.getString("content"));
		assertEquals(other.fdid, sent.getString("fdid"));
		Dialog thanks = dialog();
		assertEquals(report.getString(R.string.person_send_reject), ((TextView) thanks.findViewById(R.id.three_summary)).getText().toString());
		thanks.findViewById(R.id.three_button_allow).performClick();
		assertTrue(report.isFinishing());

		Activity again = Host.show(intent);
		stub().store.users.get("+8613400000001").token = null;
		shadowOf(again).clickMenuItem(R.id.report_save_button);
		Host.idle(1500);
		assertEquals(again.getString(R.string.network_error), toast());
		assertEquals(1, MainApi.state.reports.size());

		ConnectivityManager cm = (ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(again).clickMenuItem(R.id.report_save_button);
		assertEquals(again.getString(R.string.lack_network), toast());
	}
}
