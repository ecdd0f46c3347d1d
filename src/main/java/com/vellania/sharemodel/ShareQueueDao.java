/*
 * Data access for the share_queue table through the shared InfoStorage. Items enter as waiting
 * through insertQueueItem, can be linked to a draft with updateDraftId, and are moved to failed
 * with markFailed. They are removed one by one, all at once, or by failed status.
 * queryPendingItems returns only waiting rows, while hasQueueItems counts rows of any status.
 * getInstance keeps the instance built from the first context.
 */
package com.vellania.sharemodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vellania.util.InfoStorage;

public class ShareQueueDao {
	private InfoStorage database=null;
	private static ShareQueueDao instance=null;
	
	public ShareQueueDao(Context context) {
		database=InfoStorage.getInstance(context);
	}
	
	public static ShareQueueDao getInstance(Context context){
		if(instance==null){
			instance=new ShareQueueDao(context);
		}
		return instance;
	}
	
	/**
	 * 
	 * <p />
	 * Title: insertQueueItem
	 * <p />
	 * Description: (插入队列)
	 * @param sq_content
	 * @param sq_imagelist
	 * @param sq_atlist
	 * @param sq_draftid
	 */
	public long insertQueueItem(String sq_content,String sq_imagelist,String sq_atlist,int sq_draftid){
		// Null strings and a draft id of -1 are left out. The status is always set to waiting, so
		// each new item is pending, and the new row id is returned.
		ContentValues cv = new ContentValues();
		if(sq_content != null){
			cv.put("sq_content", sq_content);
		}
		
		if(sq_imagelist != null){
			cv.put("sq_imagelist", sq_imagelist);
		}
		
		if(sq_atlist != null){
			cv.put("sq_atlist", sq_atlist);
		}
		
		if(sq_draftid != -1){
			cv.put("sq_draftid", sq_draftid);
		}
		
		cv.put("sq_status", ShareType.QUEUE_STATUS_WAITING);
		
		return database.insertRecord(
				"share_queue", null, cv);
	}
	
	/**
	 * 
	 * <p />
	 * Title: queryPendingItems
	 * <p />
	 * Description: (查询队列中等待上传的item)
	 */
	public Cursor queryPendingItems(){
		// The caller owns the returned cursor and must close it.
		String selection="sq_status="+ShareType.QUEUE_STATUS_WAITING;
		return database.queryRecords("share_queue", selection,
				null, null);
	}
	
	/**
	 * 
	 * <p />
	 * Title: deleteQueueItem
	 * <p />
	 * Description: (根据id删除队列)
	 * @param queueid
	 */
	public void deleteQueueItem(long queueid){
		String where="_id="+queueid;
		database.deleteRecord("share_queue", where, (String[])null);
	}
	
	/**
	 * 
	 * <p />
	 * Title: updateDraftId
	 * <p />
	 * Description: (根据id更新draftid)
	 * @param queueid
	 * @param draftid
	 */
	public void updateDraftId(long queueid,int draftid){
		ContentValues cv = new ContentValues();
		// A draft id of -1 is not written, leaving sq_draftid as stored.
		if(draftid != -1){
			cv.put("sq_draftid", draftid);
		}
		
		String where="_id="+queueid;
		database.updateRecord("share_queue", cv, where, null);
	}
	
	/**
	 * 
	 * <p />
	 * Title: markFailed
	 * <p />
	 * Description: (根据id修改项目状态为上传失败)
	 * @param queueid
	 */
	public void markFailed(long queueid){	
		String selection = "_id=" + queueid;
		// Failed rows drop out of queryPendingItems but still count for hasQueueItems.
		ContentValues cv = new ContentValues();
		cv.put("sq_status", ShareType.QUEUE_STATUS_FAILED);
		
		database.updateRecord("share_queue", cv, selection, null);
	}
	
	/**
	 * 
	 * <p />
	 * Title: hasQueueItems
	 * <p />
	 * Description: (查询分享队列是否有内容)
	 */
	public boolean hasQueueItems(){
		boolean result=false;
		Cursor cursor = database.queryRecords("share_queue", (String)null,
				null, null);
		// Counts every row, waiting or failed; the cursor is closed before returning.
		if(cursor.getCount()>0){
			result=true;
		}
		cursor.close();
		cursor=null;
		return result;
	}
	
	public boolean hasFailedItems(){
		boolean result=false;
		// Same count check, limited to the failed status.
		String selection = "sq_status=" + ShareType.QUEUE_STATUS_FAILED;
		Cursor cursor = database.queryRecords("share_queue", selection,
				null, null);
		if(cursor.getCount()>0){
			result=true;
		}
		cursor.close();
		cursor=null;
		return result;
	}
	
	/**
	 * A null where clause removes all rows of the table.
	 */
	public void deleteAllQueueItems(){
		database.deleteRecord("share_queue", (String)null,
				(String[]) null);
	}
	
	public void deleteFailedItems(){
		String where = "sq_status=" + ShareType.QUEUE_STATUS_FAILED;
		database.deleteRecord("share_queue", where,
				(String[]) null);
	}
}
