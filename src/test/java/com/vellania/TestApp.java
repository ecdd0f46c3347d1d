package com.vellania;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.host.Host;
import com.vellania.stub.StubServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the tests share: the stub backend, the login screen, typing, toasts and dialogs. */
public final class TestApp {
	private TestApp() {
	}

	public static StubServer stub() throws Exception {
		return StubServer.start(80);
	}

	/** Starts the app from its launcher entry and returns the login screen after the splash. */
	public static Activity loginScreen() throws Exception {
		Host.launch();
		return Host.next(2000);
	}

	/** Logs in on the login screen and returns the next screen. */
	public static Activity logIn(Activity login, String phone, String password) throws Exception {
		type(login, R.id.account, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		return Host.next(10000);
	}

	/** A registered user, logged in from the app's start; returns the main screen. */
	public static Activity loggedIn(String phone, String password) throws Exception {
		stub().store.add("+86", phone, password).name = "User " + phone;
		return logIn(loginScreen(), phone, password);
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The text of the last tip the app showed. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String text(Activity activity, int stringId) {
		return activity.getString(stringId);
	}

	/** The button with the given label under the view, ignoring case (null when there is none). */
	public static Button button(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(text)) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
