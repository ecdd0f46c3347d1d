package com.vellania.funchat;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.account.LoginActivity;
import com.vellania.host.Host;
import com.vellania.util.InfoStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A1: the launcher entry shows the splash with the version, then the login screen; an install
 * whose database is at version 1 starts on an upgraded one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.InstalledAtVersion1.class)
public class StartTest {
	/** The app as installed before, with a database at version 1 and a table it no longer uses. */
	public static class InstalledAtVersion1 extends FunchatApplication {
		@Override
		public void onCreate() {
			File file = getDatabasePath("friendouweibo.db");
			file.getParentFile().mkdirs();
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
			old.execSQL("CREATE TABLE friendinfo (_id INTEGER PRIMARY KEY)");
			old.setVersion(1);
			old.close();
			super.onCreate();
		}
	}

	@Test
	public void launcherShowsSplashThenLogin() throws Exception {
		Activity splash = Host.launch();
		assertTrue(splash instanceof WelcomeUI);
		assertEquals("1.0", ((TextView) splash.findViewById(R.id.textver)).getText().toString());

		assertNull(Host.next(1500));
		Activity login = Host.next(500);
		assertTrue(login instanceof LoginActivity);
		assertEquals("+86", ((TextView) login.findViewById(R.id.countrycode)).getText().toString());
		assertTrue(login.findViewById(R.id.account) instanceof EditText);

		// The database was upgraded: the old table is gone and the current ones are there.
		Cursor tables = InfoStorage.getInstance(login).rawQueryRecords("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		List<String> names = new ArrayList<String>();
		while (tables.moveToNext()) {
			names.add(tables.getString(0));
		}
		tables.close();
		assertFalse(names.contains("friendinfo"));
		assertTrue(names.contains("chattingsession_info"));
	}
}
