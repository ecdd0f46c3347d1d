/*
 * Keeps message-list rows in the messagecenterinfo table of the shared InfoStorage, keyed by
 * mainlistid, and tells registered listeners after edits. Most setters build a ContentValues of
 * the changed columns, update the rows for the id and call notifyListeners. setNotification
 * notifies no one, and setImageUrl clears the image caches for the URL and calls
 * notifyListenersFor instead. saveMessage updates the row for the id and inserts only when no row
 * changed, merging the given count with the stored one. queryMessages and getTotalCount read the
 * same table for display.
 */
package com.vellania.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.funchat.FunChatType;
import com.vellania.util.InfoStorage;

import java.util.ArrayList;

public class MessageCenter {
	InfoStorage db = null;
	/**
	 * Registered listeners, held in a raw list and cast to MessageCenterListener when notified;
	 * addListener keeps duplicates out.
	 */
	ArrayList listeners = new ArrayList();
	/**
	 * Single shared instance, created lazily by getInstance with the first Context passed; later
	 * Contexts are ignored.
	 */
	static MessageCenter instance = null;

	public MessageCenter(Context context) {
		db = InfoStorage.getInstance(context);
		listeners = new ArrayList();
	}

	public static MessageCenter getInstance(Context context) {
		if (instance == null)
			instance = new MessageCenter(context);
		return instance;
	}

	public void setStatus(String mainListId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", Integer.valueOf(status));

		String where = "mainlistid=?";
		int i = this.db.updateRecord("messagecenterinfo", values, where,
				idArgs(mainListId));

		// Notifies only when at least one row for the id was updated, so an unknown id raises no
		// event.
		if (i > 0)
			notifyListeners();
	}

	/**
	 * Null strings and -1 for time or isRead leave those columns out, so they keep their stored
	 * values; status is always set to STATUS_SENT. A count of zero or more sets type 0 and adds
	 * count to the stored count. A negative count sets type 4, leaves the count column alone and
	 * returns 0. Returns the new total.
	 */
	public int saveMessage(Context context, String mainListId, String url,
			String mainTitle, String title, int count, long time, int isRead,
			String objectData) {
		int nTotal = 0;

		ContentValues cv = new ContentValues();

		if (url != null) {
			cv.put("imageurl", url);
		}
		if (mainListId != null) {
			cv.put("mainlistid", mainListId);
		}
		if (mainTitle != null) {
			cv.put("title", mainTitle);
		}
		if (title != null) {
			cv.put("anothertitle", title);
		}
		if (time != -1L) {
			cv.put("time", Long.valueOf(time));
		}
		if (isRead != -1) {
			cv.put("isread", Integer.valueOf(isRead));
		}
		if (objectData != null) {
			cv.put("objectdata", objectData);
		}

		cv.put("status", Integer.valueOf(FunChatType.STATUS_SENT));

		if (cv.size() > 0) {
			String where = "mainlistid=?";
			String[] whereArgs = idArgs(mainListId);

			if (count >= 0) {
				cv.put("type", Integer.valueOf(0));

				Cursor cCount = this.db.rawQueryRecords("SELECT * FROM messagecenterinfo WHERE "
						+ where, whereArgs);

				int orgTotal = 0;

				if (cCount.moveToFirst()) {
					int index = cCount.getColumnIndex("count");
					// A NULL stored count is read as -1, and the branch below adds 1 back: stored
					// NULL with count 2 gives -1 + 2 + 1 = 2, while stored 3 with count 2 gives 5.
					if (cCount.isNull(index)) {
						orgTotal = -1;
					} else {
						orgTotal = cCount.getInt(index);
					}

					if (orgTotal >= 0) {
						if (count >= 0)
							nTotal = orgTotal + count;
						else
							nTotal = orgTotal;
					} else if (count >= 0)
						nTotal = orgTotal + count + 1;
					else {
						nTotal = orgTotal;
					}
				} else {
					// No row exists yet, so the total is just the new count, and the insert below
					// creates the row.
					nTotal = count;
				}

				cCount.close();
				cv.put("count", Integer.valueOf(nTotal));
			} else {
				cv.put("type", Integer.valueOf(4));
			}

			int i = this.db.updateRecord("messagecenterinfo", cv, where,
					whereArgs);

			// Update first and insert only when nothing matched, so a second call for the same id
			// changes the row rather than adding one.
			if (i <= 0) {
				this.db.insertRecord("messagecenterinfo", null, cv);
			}
			notifyListeners();
		}
		return nTotal;
	}

	public void removeListener(MessageCenterListener l) {
		if (this.listeners.contains(l))
			this.listeners.remove(l);
	}

	public void setTitle(String id, String title) {
		if ((title != null) && (title.length() > 0)) {
			ContentValues updateContent = new ContentValues();
			updateContent.put("title", title);

			String where = "mainlistid=?";
			this.db.updateRecord("messagecenterinfo", updateContent, where,
					idArgs(id));

			notifyListeners();
		}
	}

	public void setAnotherTitle(String id, String anotherTitle) {
		ContentValues updateContent = new ContentValues();

		// Null or empty text sets both anothertitle and status to NULL; otherwise status becomes
		// STATUS_SENT.
		if ((anotherTitle != null) && (anotherTitle.length() > 0)) {
			updateContent.put("anothertitle", anotherTitle);
			updateContent.put("status", Integer.valueOf(FunChatType.STATUS_SENT));
		} else {
			updateContent.putNull("anothertitle");
			updateContent.putNull("status");
		}
		String where = "mainlistid=?";
		this.db.updateRecord("messagecenterinfo", updateContent, where,
				idArgs(id));

		notifyListeners();
	}

	public void updateAnotherTitle(String id, String anotherTitle, boolean bOk,
			long lNearByTime) {
		ContentValues updateContent = new ContentValues();
		if ((anotherTitle != null) && (anotherTitle.length() > 0)) {
			updateContent.put("anothertitle", anotherTitle);
			// bOk picks STATUS_SENT or STATUS_FAILED; the time column is written in both branches.
			updateContent.put("status", Integer.valueOf(bOk ? FunChatType.STATUS_SENT
					: FunChatType.STATUS_FAILED));
		} else {
			updateContent.putNull("anothertitle");
			updateContent.putNull("status");
		}
		updateContent.put("time", Long.valueOf(lNearByTime));

		String where = "mainlistid=?";
		this.db.updateRecord("messagecenterinfo", updateContent, where,
				idArgs(id));

		notifyListeners();
	}

	public void setImageUrl(String id, String photoUrl) {
		if ((photoUrl != null) && (photoUrl.length() > 0)) {
			ContentValues updateContent = new ContentValues();
			updateContent.put("imageurl", photoUrl);

			String where = "mainlistid=?";
			this.db.updateRecord("messagecenterinfo", updateContent, where,
					idArgs(id));

			// Drops the URL's cached images from memory and disk so the new picture is loaded
			// again; listeners receive the URL, not the list id.
			AsyncImageLoader.deleteMemoryCache(photoUrl);
			AsyncImageLoader.deleteDiscCache(photoUrl);
			notifyListenersFor(photoUrl);
		}
	}

	public void setCount(Context context, String id, int count) {
		ContentValues updateContent = new ContentValues();
		updateContent.put("count", Integer.valueOf(count));

		String where = "mainlistid=?";
		this.db.updateRecord("messagecenterinfo", updateContent, where,
				idArgs(id));

		notifyListeners();
	}

	public int getTotalCount() {
		// Sums the count column over every row of the table.
		Cursor cCount = this.db.rawQueryRecords(
				"select sum(count) from messagecenterinfo", null);

		int nCount = 0;

		if (cCount.moveToFirst()) {
			nCount = cCount.getInt(0);
		}
		cCount.close();
		return nCount;
	}

	public void deleteMessage(String id) {
		String where = "mainlistid=?";
		this.db.deleteRecord("messagecenterinfo", where, idArgs(id));

		notifyListeners();
	}

	public void setNotification(long id, boolean enabled) {
		// The id is written into the where clause as a number rather than bound, and no listener
		// is told.
		String where = "mainlistid=" + id;
		ContentValues values = new ContentValues();
		values.put("notification", Integer.valueOf(enabled ? 1 : 0));
		this.db.updateRecord("messagecenterinfo", values, where, null);
	}

	public void addListener(MessageCenterListener l) {
		if (!this.listeners.contains(l))
			this.listeners.add(l);
	}

	/**
	 * Calls each listener's onChanged in registration order on the calling thread.
	 */
	public void notifyListeners() {
		for (int i = 0; i < this.listeners.size(); i++) {
			MessageCenterListener li = (MessageCenterListener) this.listeners
					.get(i);
			li.onChanged();
		}
	}

	public void notifyListenersFor(String id) {
		for (int i = 0; i < this.listeners.size(); i++) {
			MessageCenterListener li = (MessageCenterListener) this.listeners
					.get(i);
			li.onChangedFor(id);
		}
	}

	public boolean hasMessage(Context context, String mainListId) {
		String where = "mainlistid=?";
		int count = 0;

		// Bound by mainlistid; true when at least one row matches.
		Cursor cursor = this.db.rawQueryRecords("SELECT * FROM messagecenterinfo WHERE "
				+ where, idArgs(mainListId));
		count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * Wraps the id as a one-element bind array; a null id becomes the text "null" through
	 * String.valueOf.
	 */
	private static String[] idArgs(String id) {
		return new String[] { String.valueOf(id) };
	}

	/**
	 * A non-empty filter matches titles that contain it anywhere, quoted by sqlEscapeString; a
	 * null or empty filter returns all rows. Both order by newest time first, then larger count,
	 * and the caller closes the returned cursor.
	 */
	public Cursor queryMessages(String filter) {
		Cursor c = null;
		if ((filter != null) && (filter.length() > 0)) {
			String where = "title LIKE "
					+ DatabaseUtils.sqlEscapeString("%" + filter + "%");
			c = this.db.queryRecords("messagecenterinfo", where, null,
					"time desc, count desc");
		} else {
			c = this.db.queryRecords("messagecenterinfo", null, null,
					"time desc, count desc");
		}
		return c;
	}
}
