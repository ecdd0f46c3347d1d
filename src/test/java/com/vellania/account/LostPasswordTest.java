package com.vellania.account;

import android.app.Activity;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** A5: lost password resets a known number; an unknown one gets the code's error. */
@RunWith(RobolectricTestRunner.class)
public class LostPasswordTest {
	@Test
	public void resetKnownNumberRefuseUnknown() throws Exception {
		Store.User user = stub().store.add("+86", "13600000001", "oldpass1");
		loginScreen().findViewById(R.id.forgotpassword).performClick();
		Activity lost = Host.next(1000);

		lost.findViewById(R.id.next_button).performClick();
		assertEquals(lost.getString(R.string.forgotpassword_register_input_phonenumber), toast());

		type(lost, R.id.retrieve_account, "13600000009");
		lost.findViewById(R.id.next_button).performClick();
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(1500);
		assertEquals(lost.getString(R.string.str_sms_too_many), toast());
		assertEquals("oldpass1", user.password);

		type(lost, R.id.retrieve_account, "13600000001");
		lost.findViewById(R.id.next_button).performClick();
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(1500);
		assertEquals(lost.getString(R.string.str_rest_password_ok), toast());
		assertNotEquals("oldpass1", user.password);
	}
}
