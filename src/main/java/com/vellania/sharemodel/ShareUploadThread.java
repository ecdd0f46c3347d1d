/*
 * Worker thread that drains the share queue. With no network it turns every queued row into a
 * draft, deletes the queue and sends message 4. Otherwise it repeatedly reads the pending rows,
 * uploads each row's images that lack a server id, posts the text with those ids and mentions,
 * then deletes sent rows and their drafts and marks failed rows. It stops when the pending query
 * is empty, sends 3 or 4 depending on whether failed rows exist, and finally clears the upload
 * manager's running flag.
 */
package com.vellania.sharemodel;

import android.database.Cursor;

import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ShareUploadThread extends Thread {
	final UploadShareService service;
	ShareUploadThread(final UploadShareService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		super.run();
		Cursor c = null;
		try {
			String strContent = null;
			long longLocalID = -1;
			
			String imageList = null;
			String atList = null;
			// -1 stands for a missing draft id or local id in the rows read below.
			int pk_draft_id = -1;
			
			int i = 0;
			
			// These lists are created once per run and grow across passes.
			ArrayList<Long> completed = new ArrayList<Long>();
			ArrayList<Long> failed = new ArrayList<Long>();
			ArrayList<Integer> draftIDs = new ArrayList<Integer>();
			
			// The cursor is closed on every branch that returns normally. On an exception it is
			// closed in the catch block before message 4.
			c = ShareQueueDao.getInstance(service).queryPendingItems();
			// An empty queue skips all work and sends no message; only the cursor is closed and
			// the flag cleared.
			if (c.getCount() > 0) {
				if (!HttpUtils.isNetworkConnected(service)) {
					// No network: keep every queued share as a draft and empty the queue
					if (c.moveToFirst()) {
						int indexID = c.getColumnIndex("_id");
						int indexContent = c.getColumnIndex("sq_content");
						int indexImageList = c.getColumnIndex("sq_imagelist");
						int indexAtList = c.getColumnIndex("sq_atlist");
						int indexDraftID = c.getColumnIndex("sq_draftid");
						
						do {
							longLocalID = c.isNull(indexID) ? -1 : c.getLong(indexID);
							strContent = c.isNull(indexContent) ? null : c.getString(indexContent);
							imageList = c.isNull(indexImageList) ? null : c.getString(indexImageList);
							atList = c.isNull(indexAtList) ? null : c.getString(indexAtList);
							pk_draft_id = c.isNull(indexDraftID) ? -1 : c.getInt(indexDraftID);
							
							JSONArray selected = null;
							JSONArray atArray = null;
							
							if (imageList != null) {
								selected = new JSONArray(imageList);
							}
							if (atList != null) {
								atArray = new JSONArray(atList);
							}
							
							// Offline rows are stored with their parsed image and mention arrays;
							// a malformed JSON string throws and ends in the catch block.
							service.saveShareDraft(strContent, selected, atArray, pk_draft_id, longLocalID);
							
						} while (c.moveToNext());
					}
					
					// The queue is deleted only after every row is saved; an exception midway
					// skips this and sends 4 from the catch block.
					ShareQueueDao.getInstance(service).deleteAllQueueItems();
					
					service.handler.sendEmptyMessage(4);
					c.close();
				} else {
					// Each pass re-queries the pending rows and stops when the query returns none.
					do {
						if (c.moveToFirst()) {
							// Message 1 goes out at the start of each pass, message 2 after each
							// row's images are handled.
							service.handler.sendEmptyMessage(1);
							
							int indexContent = c.getColumnIndex("sq_content");
							int indexImageList = c.getColumnIndex("sq_imagelist");
							int indexAtList = c.getColumnIndex("sq_atlist");
							int indexDraftID = c.getColumnIndex("sq_draftid");
							int indexID = c.getColumnIndex("_id");
							
							do {
								strContent = c.isNull(indexContent) ? null : c.getString(indexContent);
								imageList = c.isNull(indexImageList) ? null : c.getString(indexImageList);
								atList = c.isNull(indexAtList) ? null : c.getString(indexAtList);
								pk_draft_id = c.isNull(indexDraftID) ? -1 : c.getInt(indexDraftID);
								longLocalID = c.isNull(indexID) ? -1 : c.getLong(indexID);
								
								JSONArray atArray = null;
								if (atList != null) {
									atArray = new JSONArray(atList);
								}
								
								ArrayList<String> uploaded = new ArrayList<String>();
								
								JSONArray selected = null;
								if (imageList != null) {
									selected = new JSONArray(imageList);
									for (i = 0; i < selected.length(); i++) {
										// Null entries are skipped and not counted as uploaded, so
										// a list holding a null can never match its length and the
										// row fails.
										if (selected.isNull(i)) {
											continue;
										}
										JSONObject item = selected.getJSONObject(i);
										String serverID = null;
										int origin = VellaniaUtils.getJsonInt(item, "origin");
										String path = VellaniaUtils.getJsonString(item, "path");
										serverID = VellaniaUtils.getJsonString(item, "serverid");
										// Images with a non-empty server id are not uploaded
										// again; only missing ids go to uploadImage.
										if (serverID == null || serverID.length() == 0) {
											serverID = service.uploadImage(path, origin);
										}
										
										// The new id is written back into the JSON, so a draft
										// saved after a later failure keeps the images already
										// uploaded.
										if (serverID != null) {
											uploaded.add(serverID);
											selected.getJSONObject(i).put("serverid", serverID);
										}
									}
								}
								
								service.handler.sendEmptyMessage(2);
								
								if (selected != null) {
									// Text is posted only when every image has an id; e.g. 3
									// entries with 2 ids fail the row without posting.
									if (uploaded.size() == selected.length()) {
										if (service.uploadContent(strContent, uploaded, atArray)) {
											completed.add(longLocalID);
											draftIDs.add(pk_draft_id);
										} else {
											failed.add(longLocalID);
											service.saveShareDraft(strContent, selected, atArray, pk_draft_id, longLocalID);
										}
									} else {
										failed.add(longLocalID);
										service.saveShareDraft(strContent, selected, atArray, pk_draft_id, longLocalID);
									}
								} else {
									if (service.uploadContent(strContent, uploaded, atArray)) {
										completed.add(longLocalID);
										draftIDs.add(pk_draft_id);
									} else {
										failed.add(longLocalID);
										service.saveShareDraft(strContent, selected, atArray, pk_draft_id, longLocalID);
									}
								}
							} while (c.moveToNext());
							
							// Queue and draft changes are applied after the whole pass, not row by
							// row.
							for (long ID : completed) {
								ShareQueueDao.getInstance(service).deleteQueueItem(ID);
							}
							for (long ID : failed) {
								ShareQueueDao.getInstance(service).markFailed(ID);
							}
							// Sent rows also remove their source draft by draft id, which is -1
							// for rows without one.
							for (int ID : draftIDs) {
								ShareDraftDao.getInstance(service).deleteDraft(ID);
							}
						}
						
						c.close();
						c = ShareQueueDao.getInstance(service).queryPendingItems();
					} while (c.getCount() != 0);
					
					c.close();
					
					// Sends 4 when any row was marked failed, else 3; failed rows are then deleted
					// from the queue, their content having been saved as drafts.
					service.handler.sendEmptyMessage(
						ShareQueueDao.getInstance(service).hasFailedItems() ? 4 : 3);
					
					ShareQueueDao.getInstance(service).deleteFailedItems();
				}
			}
			
			c.close();
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
			service.handler.sendEmptyMessage(4);
			e.printStackTrace();
		}
		
		// Runs after both the normal path and the catch block.
		ShareUploadManager.getInstance().setRunning(false);
	}
}
