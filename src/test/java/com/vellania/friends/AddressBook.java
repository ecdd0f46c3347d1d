package com.vellania.friends;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's address book for tests: a ContactsContract provider holding phone entries (display
 * name and number), registered with Robolectric under the contacts authority.
 */
public class AddressBook extends ContentProvider {
	static final List<String[]> phones = new ArrayList<String[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		List<String[]> sorted = new ArrayList<String[]>(phones);
		sorted.sort((a, b) -> a[0].compareTo(b[0]));
		for (String[] phone : sorted) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? phone[1] : phone[0];
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
