/*
 * Process-wide gateway to the SQLite database that DatabaseHelper builds. Insert, update, delete
 * and query calls run on one writable connection and return -1 or null instead of throwing. When a
 * call throws, handleDbException rebuilds the tables if the error text says a table is absent, and
 * the call is then retried. The transaction helpers pass straight through, so callers must pair
 * beginTransaction with endTransaction and mark success in between for the work to commit.
 */
package com.vellania.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class InfoStorage {
	private String tag = "InfoStorage";

	static InfoStorage instance = null;
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase database = null;
	Context context = null;

	private InfoStorage(Context context){
		dbHelper = new DatabaseHelper(context);
		// Opening the database writable here triggers DatabaseHelper's onCreate or onUpgrade, so
		// the schema exists before any method below is used.
		database = dbHelper.getWritableDatabase();
		this.context = context;
	}
	
	/**
	 * The first call creates the instance with its Context; later calls reuse that instance and
	 * ignore their argument.
	 */
	public static InfoStorage getInstance(Context context) {
		if(instance == null) instance = new InfoStorage(context);
		return instance;
	}
	
	// recreates the tables when the failure was caused by a missing table
	private void handleDbException(Exception e) {
	    String err = e.toString();
	    // createTables uses IF NOT EXISTS, so only the missing tables are added and existing rows
	    // are kept. Errors of any other kind change nothing before the retry.
	    if(err != null && err.contains("no such table")) {
	        DatabaseHelper.createTables(database);
	    }
	}
	
	public int updateRecord(String tableName, ContentValues values, String whereClause, String[] whereArgs){
	    // -1 covers both a null database and a failed retry; otherwise the value is the row count
	    // that update returns.
	    int affectedRows = -1;
	    
	    try {
    		if (null != database) {				
    			affectedRows = database.update(tableName, values, whereClause,	whereArgs);
    		}else{
    			LogUtil.logVerbose(tag, "update failed: [" + tableName + "] mSQLiteDatabase == null");
    		}
	    } catch (Exception e) {
            e.printStackTrace();
           
            handleDbException(e);
            
            try {
                affectedRows = database.update(tableName, values, whereClause, whereArgs);
            } catch (Exception retryError) {
                retryError.printStackTrace();
            }
        }
		
		return affectedRows;
	} 
	
	public int deleteRecord(String tableName, String whereClause, String[] whereArgs){
		int affectedRows = -1;
		
		try {
    		if (null != database) {				
    			affectedRows = database.delete(tableName, whereClause,	whereArgs);
    		}else{
    			LogUtil.logVerbose(tag, "delete failed: [" + tableName + "] mSQLiteDatabase == null");
    		}
		} catch (Exception e) {
            e.printStackTrace();
           
            handleDbException(e);
            
            try {
                affectedRows = database.delete(tableName, whereClause, whereArgs);
            } catch (Exception retryError) {
                retryError.printStackTrace();
            }
        }
		
		return affectedRows;
	} 
	
	public long insertRecord(String tableName, String nullColumnHack,ContentValues values) {
	    long lastInsertId = -1;
		
		try {
    		if (null != database) {				
    		    lastInsertId = database.insert(tableName, nullColumnHack, values);
    		}else{
    			LogUtil.logVerbose(tag, "insert failed: [" + tableName + "] mSQLiteDatabase == null");
    		}
		} catch (Exception e) {
            e.printStackTrace();
           
            handleDbException(e);
            
            // The retry goes through insertRecord itself, so it repeats the null check and the
            // same recovery if the second attempt throws.
            lastInsertId = insertRecord(tableName, nullColumnHack, values);
        }
		
		return lastInsertId;
	}
	
	public Cursor queryRecords(String table, String where, String[] columns, String orderby) {
	    Cursor cursor = null;
		
		try {
    		if (null != database) {
    			// selectionArgs is null, so where must hold its values literally. A non-null
    			// Cursor returned here is the caller's to close.
    			cursor = database.query(table, columns, where, null, null, null, orderby);
    		}else{
    			LogUtil.logVerbose(tag, "query failed:  [" + table + "] mSQLiteDatabase == null");
    		}
		} catch (Exception e) {
           e.printStackTrace();
           
           handleDbException(e);
            
           try {
               cursor = database.query(table, columns, where, null, null, null, orderby);
           } catch (Exception retryError) {
               retryError.printStackTrace();
           }
        }
		
		return cursor;
	}
	
	public Cursor rawQueryRecords(String sql, String[] selectionArgs) {
	    Cursor cursor = null;
		
		try {
    		if (null != database) {
    			// Unlike the other methods, a null database is not logged here; the method returns
    			// null.
    			cursor = database.rawQuery(sql, selectionArgs);
    		}
		} catch (Exception e) {
           e.printStackTrace();
           
           handleDbException(e);
            
           try {
               cursor = database.rawQuery(sql, selectionArgs);
           } catch (Exception retryError) {
               retryError.printStackTrace();
           }
        }
		
		return cursor;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Call this, then markTransactionSuccessful, then endTransaction in a finally block;
	 * endTransaction without the mark rolls back.
	 */
	public void beginTransaction() {
		if (database != null)
			database.beginTransaction();
	}

	public void endTransaction() {
		if (database != null)
			database.endTransaction();
	}

	public void markTransactionSuccessful() {
		if (database != null)
			database.setTransactionSuccessful();
	}
	
	@Override
	protected final void finalize() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
