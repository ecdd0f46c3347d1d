/*
 * Defines the app's SQLite schema and gives it to SQLiteOpenHelper at schema version 3.
 * createTables builds twelve tables with CREATE TABLE IF NOT EXISTS, so calling it again only adds
 * the tables that are missing. onCreate runs createTables for a new database file. onUpgrade goes
 * through upgradeTables, which for old versions 1 and 2 drops obsolete tables and then calls
 * createTables. dropAndRecreateTables wipes the same twelve tables and rebuilds them empty.
 */
package com.vellania.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * File name passed to SQLiteOpenHelper; the database is stored under this name in the app's
	 * private databases directory.
	 */
	static String databaseName = "friendouweibo.db";

	public DatabaseHelper(Context context) {
		// Version 3 is the current schema. Opening a file stamped 1 or 2 makes SQLiteOpenHelper
		// call onUpgrade with that old version before it returns the database. The null argument
		// selects the default cursor factory.
		super(context, databaseName, null, 3);
	}

	/**
	 * Static so that upgradeTables, dropAndRecreateTables and InfoStorage's missing-table recovery
	 * can rebuild the schema on an open database without a helper instance. Each statement uses IF
	 * NOT EXISTS, so a table that is already present keeps its rows and its old column list.
	 * Columns added here reach only tables that are newly created.
	 */
	public static void createTables(SQLiteDatabase sqLiteDatabase) {
		// SQLite gives the LONG columns (sorttime, time, source_time) NUMERIC affinity, so
		// whole-number values such as millisecond timestamps are stored as integers.
		String sqldynamiccontentlist = "CREATE TABLE IF NOT EXISTS dynamiccontentlist (_id INTEGER PRIMARY KEY autoincrement,sorttime LONG,shareid TEXT,"
				+ "fdid TEXT,name TEXT,avatar TEXT,orgcontent TEXT,showcontent TEXT,images TEXT,time LONG,commenting INTEGER,forwarding INTEGER,appname TEXT,"
				+ "appkey TEXT,havesource INTEGER,source_shareid TEXT,source_fdid TEXT,source_name TEXT,source_avatar TEXT,source_orgcontent TEXT,"
				+ "source_showcontent TEXT,source_images TEXT,source_time LONG,source_appname TEXT,source_appkey TEXT,source_commenting INTEGER,"
				+ "source_forwarding INTEGER,type TEXT,reserved TEXT)";
		sqLiteDatabase.execSQL(sqldynamiccontentlist);

		String sqlsharequeue = "CREATE TABLE IF NOT EXISTS share_queue (_id INTEGER PRIMARY KEY autoincrement,sq_content TEXT,"
				+ "sq_imagelist TEXT,sq_atlist TEXT,sq_draftid INTEGER,sq_status INTEGER)";
		sqLiteDatabase.execSQL(sqlsharequeue);

		String sqlappsetting = "CREATE TABLE IF NOT EXISTS app_setting (_id INTEGER PRIMARY KEY autoincrement,"
				+ "content TEXT,type TEXT)";
		sqLiteDatabase.execSQL(sqlappsetting);

		// fdfrom is UNIQUE, so a second row with the same fdfrom is rejected;
		// SQLiteDatabase.insert reports that as -1 instead of throwing.
		String sqlsoftwareInfo = "CREATE TABLE IF NOT EXISTS softwareinfo (_id INTEGER PRIMARY KEY autoincrement,fdfrom TEXT UNIQUE,"
				+ "packagename TEXT,softwarename TEXT,infourl TEXT,isshow INTEGER,downloadurl TEXT)";
		sqLiteDatabase.execSQL(sqlsoftwareInfo);

		String sql1 = "CREATE TABLE IF NOT EXISTS friendouconfig (_id INTEGER PRIMARY KEY autoincrement,bindphone TEXT,versioncode TEXT,"
				+ "remindupdatetime LONG,property INTEGER,promptaccessprivatedata INTEGER,"
				+ "screenorientation INTEGER,nearbyinfoconfig TEXT,inviter TEXT,siteid TEXT,"
				+ "shareid TEXT,message_vibration INTEGER,shake_voice_enable INTEGER,message_remind INTEGER,"
				+ "message_push INTEGER,message_pushtime TEXT,ifbindaccount INTEGER,haveshowwelcome INTEGER,"
				+ "notifycountid TEXT,myappdata TEXT,occasionally_countid TEXT,synccontacttime LONG,needlogin INTEGER,appkey TEXT, "
				+ "haveloadchattinglist INTEGER,beaddneedverify INTEGER,haveloadblacklist INTEGER,friendsorderby INTEGER,status INTEGER)";
		sqLiteDatabase.execSQL(sql1);

		String sql2 = "CREATE TABLE IF NOT EXISTS "
				+ "share_drafts (_id INTEGER PRIMARY KEY autoincrement,"
				+ "sharedrafts_content TEXT,sharedrafts_maps TEXT,"
				+ "sendurl INTEGER,ishaveimage INTEGER,atlist_fdid TEXT,atlist_info TEXT,savettime LONG,"
				+ "localimagelist TEXT,sharedrafts_showcontent TEXT,type INTEGER,imageid TEXT,imageorigin TEXT,source_shareid TEXT,source_fdid TEXT,"
				+ "source_name TEXT,serverimagelist TEXT )";
		sqLiteDatabase.execSQL(sql2);

		String sqlchattingsession = "CREATE TABLE IF NOT EXISTS chattingsession_info ( "
				+ "_id INTEGER PRIMARY KEY autoincrement, "
				+ "dialogid TEXT "
				+ " , fdid TEXT "
				+ " , "
				+ " name TEXT, "
				+ "createuserfdid TEXT, "
				+ "logourl TEXT, "
				+ "members TEXT, "
				+ "notify INT, "
				+ "showname INT, "
				+ "lastvisittime LONG, "
				+ "bekick INT, "
				+ "remarkname TEXT, "
				+ "edittype INT, showfromicon INT, isgetcircleinfo INT)";
		sqLiteDatabase.execSQL(sqlchattingsession);

		// mid is UNIQUE, so the same message id cannot be stored twice. sessionId and userId are
		// plain columns with no foreign key to chattingsession_info or friends_profile.
		String sqlchattinglist = "CREATE TABLE IF NOT EXISTS chattinglist_info ( "
				+ "_id INTEGER PRIMARY KEY autoincrement, "
				+ "sessionId LONG, "
				+ "userId LONG, "
				+ "type INT,  "
				+ "status INT, "
				+ "isShowTimer INT, "
				+ "sourceinfo TEXT, "
				+ "sendtime Long, "
				+ "content TEXT, "
				+ "mid TEXT UNIQUE,"
				+ " reserved TEXT, avtarurl TEXT, name TEXT, messagefrom TEXT, originaldata TEXT)";
		sqLiteDatabase.execSQL(sqlchattinglist);

		// fdid is UNIQUE, so each fdid value can have only one profile row; inserting a duplicate
		// fails.
		String sqlfrindsprofile = "CREATE TABLE IF NOT EXISTS friends_profile (_id INTEGER PRIMARY KEY autoincrement,fdid TEXT UNIQUE,"
				+ "douhao TEXT,name TEXT,showname TEXT,showpinyin TEXT,nameindex INTEGER,sex TEXT,"
				+ "birthday TEXT,defaultavatarid TEXT,avatarlist TEXT,msgcount INTEGER,"
				+ "signature TEXT,backgroundid TEXT,ifblack INTEGER,ifsendmsg INTEGER,type INTEGER,reserver TEXT,expired INTEGER,"
				+ "istop INTEGER,sourcemsg TEXT,hotselection TEXT,userinfo TEXT,ifnew INTEGER)";
		sqLiteDatabase.execSQL(sqlfrindsprofile);

		String sqlaccount = "CREATE TABLE IF NOT EXISTS account_info ("
				+ "_id INTEGER PRIMARY KEY autoincrement,ccode TEXT,token TEXT,fdid TEXT,douhao TEXT,"
				+ "activation TEXT,name TEXT,accountstatus INTEGER,sex TEXT,birthday TEXT,"
				+ "head TEXT,signature TEXT,accountid TEXT)";
		sqLiteDatabase.execSQL(sqlaccount);

		// The hashmap column is unique, so queueing an identical value a second time fails and
		// does not add a duplicate entry.
		String sqlsocketpushqueues = "CREATE TABLE IF NOT EXISTS "
				+ "socketpushqueues (_id INTEGER PRIMARY KEY autoincrement,hashmap TEXT unique,time LONG)";
		sqLiteDatabase.execSQL(sqlsocketpushqueues);

		// There are two separate UNIQUE constraints: a row is rejected if either its mainlistid or
		// its name already exists. SQLite treats NULLs as distinct, so several rows may leave
		// either column NULL.
		String sqlmessagecenter = "CREATE TABLE IF NOT EXISTS messagecenterinfo "
				+ "(_id INTEGER PRIMARY KEY autoincrement,mainlistid TEXT UNIQUE,type INTEGER,imageurl TEXT,title TEXT,"
				+ "anothertitle TEXT,count INTEGER,time LONG,isread INTEGER,name TEXT UNIQUE,status INTEGER,notification INTEGER,iftop INTEGER,objectdata TEXT)";
		sqLiteDatabase.execSQL(sqlmessagecenter);
	}

	/**
	 * newVersion is never read; only oldVersion decides the path.
	 */
	public static void upgradeTables(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Versions 1 and 2 drop the old tables and create the current ones; default only breaks.
		switch (oldVersion) {
		// Case 1 has no body and falls into case 2, so both old versions take the same
		// drop-and-create path. For example, an upgrade from 1 to 3 runs every DROP below and then
		// createTables.
		case 1:
		case 2:
			database.execSQL("DROP TABLE IF EXISTS shareconfig_info");
			database.execSQL("DROP TABLE IF EXISTS strangermessage_info");

			database.execSQL("DROP TABLE IF EXISTS softwarerecommend_info");
			database.execSQL("DROP TABLE IF EXISTS circlelist_info");
			database.execSQL("DROP TABLE IF EXISTS circlememberlist_info");
			database.execSQL("DROP TABLE IF EXISTS avatarlist_info");
			database.execSQL("DROP TABLE IF EXISTS friendgroupslist_info");
			database.execSQL("DROP TABLE IF EXISTS friendsonline_info");
			database.execSQL("DROP TABLE IF EXISTS friendsrequest_info");
			database.execSQL("DROP TABLE IF EXISTS maybeinterest_info");
			database.execSQL("DROP TABLE IF EXISTS circlesharelist_info");
			database.execSQL("DROP TABLE IF EXISTS circlenotification");
			database.execSQL("DROP TABLE IF EXISTS dynamicconfig");
			database.execSQL("DROP TABLE IF EXISTS friendinfo");
			database.execSQL("DROP TABLE IF EXISTS blacklist");
			database.execSQL("DROP TABLE IF EXISTS socketserverconfig");
			database.execSQL("DROP TABLE IF EXISTS importitemlist");
			database.execSQL("DROP TABLE IF EXISTS newsdatalist");
			database.execSQL("DROP TABLE IF EXISTS VellaniaCache");
			database.execSQL("DROP TABLE IF EXISTS mycontact");
			database.execSQL("DROP TABLE IF EXISTS friendoubaseconfig");
			database.execSQL("DROP TABLE IF EXISTS weibo_data");
			database.execSQL("DROP TABLE IF EXISTS weibo_config");
			database.execSQL("DROP TABLE IF EXISTS vellania_msg_center");

			// Tables that already exist from version 1 or 2 keep their columns here.
			createTables(database);

		// Reached by fall-through after case 2, and directly for any other oldVersion, which
		// leaves the schema unchanged.
		default:
			break;
		}
	}

	/**
	 * Drops exactly the twelve tables that createTables creates, discarding every stored row.
	 * Because the tables no longer exist, createTables then rebuilds them with the current column
	 * lists, so here column changes do reach the previously existing tables.
	 */
	public static void dropAndRecreateTables(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS chattingsession_info");
		database.execSQL("DROP TABLE IF EXISTS chattinglist_info");
		database.execSQL("DROP TABLE IF EXISTS friends_profile");
		database.execSQL("DROP TABLE IF EXISTS account_info");
		database.execSQL("DROP TABLE IF EXISTS dynamiccontentlist");
		database.execSQL("DROP TABLE IF EXISTS socketpushqueues");
		database.execSQL("DROP TABLE IF EXISTS messagecenterinfo");
		database.execSQL("DROP TABLE IF EXISTS share_drafts");
		database.execSQL("DROP TABLE IF EXISTS friendouconfig");
		database.execSQL("DROP TABLE IF EXISTS softwareinfo");
		database.execSQL("DROP TABLE IF EXISTS app_setting");
		database.execSQL("DROP TABLE IF EXISTS share_queue");
		
		createTables(database);
	}

	/**
	 * SQLiteOpenHelper calls this only when the file has no schema yet, inside its own
	 * transaction, so a failing statement rolls back the whole creation.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		createTables(sqLiteDatabase);
	}

	/**
	 * Runs inside the helper's transaction when the stored version is below 3. The helper stamps
	 * version 3 afterwards, whatever upgradeTables did.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
		upgradeTables(sqLiteDatabase, oldVersion, newVersion);
	}
}
