/*
 * Data access for the share_drafts table through the shared InfoStorage. saveDraft updates or
 * inserts one draft row, the query methods return cursors by id or newest first, deleteDraft
 * removes a row by id, and hasDrafts reports whether any row exists. getInstance keeps the one
 * instance built from the first context passed, and later contexts are ignored.
 */
package com.vellania.sharemodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vellania.util.InfoStorage;

public class ShareDraftDao {
	private InfoStorage database=null;
	private static ShareDraftDao instance=null;
	
	public ShareDraftDao(Context context) {
		database=InfoStorage.getInstance(context);
	}
	
	public static ShareDraftDao getInstance(Context context){
		if(instance==null){
			instance=new ShareDraftDao(context);
		}
		return instance;
	}
	
	/**
	 * 
	 * <p />
	 * Title: saveDraft
	 * <p />
	 * Description: (保存草稿，已存在则更新)
	 * @param sharedrafts_content
	 * @param draftid
	 * @param sendurl
	 * @param sharedrafts_maps
	 * @param localimagelist
	 * @param serverimagelist
	 * @param atlist_fdid
	 * @param atlist_info
	 * @param ishaveimage
	 * @param savettime
	 * @param imageid
	 * @param imageorigin
	 * @param source_shareid
	 * @param source_fdid
	 * @param source_name
	 */
	public int saveDraft(String sharedrafts_content,int draftid, int sendurl,String sharedrafts_maps,String localimagelist,String serverimagelist,
			String atlist_fdid,String atlist_info,int ishaveimage,long savettime,
			String imageid,String imageorigin,String source_shareid,String source_fdid,String source_name){
		// Only arguments other than null (for strings) or -1 (for numbers) are put, so an update
		// leaves every omitted column with its stored value and an insert leaves it unset.
		ContentValues cv = new ContentValues();
		
		if(sharedrafts_content != null){
			cv.put("sharedrafts_content", sharedrafts_content);
		}
		
		if(sendurl != -1){
			cv.put("sendurl", sendurl);
		}
		
		if(serverimagelist != null){
			cv.put("serverimagelist", serverimagelist);
		}
		
		if(localimagelist != null){
			cv.put("localimagelist", localimagelist);
		}
		
		if(sharedrafts_maps != null){
			cv.put("sharedrafts_maps", sharedrafts_maps);
		}
		
		if(atlist_fdid != null){
			cv.put("atlist_fdid", atlist_fdid);
		}
		
		if(atlist_info != null){
			cv.put("atlist_info", atlist_info);
		}
		
		if(ishaveimage != -1){
			cv.put("ishaveimage", ishaveimage);
		}
		
		if(savettime != -1){
			cv.put("savettime", savettime);
		}
		
		if(imageid != null){
			cv.put("imageid", imageid);
		}
		
		if(imageorigin != null){
			cv.put("imageorigin", imageorigin);
		}
		
		if(source_shareid != null){
			cv.put("source_shareid", source_shareid);
		}
		
		if(source_fdid != null){
			cv.put("source_fdid", source_fdid);
		}
		
		if(source_name != null){
			cv.put("source_name", source_name);
		}

		// If no row has _id equal to draftid, the update count is not positive and the same values
		// are inserted as a new row. That row's id comes from insertRecord and is cast to int, so
		// the returned id can differ from draftid; for example, draftid -1 matching no row returns
		// the new row's id.
		String selection="_id="+draftid;
		
		int updateResult = database.updateRecord("share_drafts", cv, selection, null);
		
		if(updateResult > 0){
			return updateResult;
		}

		long _id=database.insertRecord(
				"share_drafts", null, cv);
		return (int) _id;
	}
	
	/**
	 * 
	 * <p />
	 * Title: queryAllDrafts
	 * <p />
	 * Description: (按保存时间倒序查询所有草稿)
	 */
	public Cursor queryAllDrafts(){
		// Newest save time first; the caller owns the returned cursor and must close it.
		String orderby="savettime desc";
		return database.queryRecords("share_drafts", null,
				null, orderby);
	}
	
	/**
	 * 
	 * <p />
	 * Title: queryDraft
	 * <p />
	 * Description: (根据id查询草稿)
	 * @param draftid
	 */
	public Cursor queryDraft(long draftid){
		String selection="_id="+draftid;
		return database.queryRecords("share_drafts", selection,
				null, null);
	}
	
	/**
	 * 
	 * <p />
	 * Title: deleteDraft
	 * <p />
	 * Description: (根据id删除草稿)
	 * @param draftid
	 */
	public void deleteDraft(long draftid){
		String where="_id="+draftid;
		database.deleteRecord("share_drafts", where, (String[])null);
	}
	
	/**
	 * 
	 * <p />
	 * Title: hasDrafts
	 * <p />
	 * Description: (查询草稿是否存在)
	 */
	public boolean hasDrafts(){
		boolean result=false;
		Cursor cursor = database.queryRecords("share_drafts", (String)null,
				null, null);
		// The cursor is closed here before returning, so only its count is used.
		if(cursor.getCount()>0){
			result=true;
		}
		cursor.close();
		cursor=null;
		return result;
	}	
}
