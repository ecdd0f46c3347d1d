/*
 * Stores the signed-in account's profile in the account_info table of InfoStorage and reads it
 * back as an Account. One lazily created shared instance wraps the storage handle. saveAccount
 * writes a full profile, each update method rewrites a single column, and loadAccount rebuilds an
 * Account from the first row. Every write and query passes null for selection and arguments, so
 * none picks out a particular row.
 */
package com.vellania.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vellania.util.InfoStorage;

public class AccountManager2 {
	/**
	 * Shared instance, created on the first getInstance call and held in a static field; later
	 * calls ignore the context they pass.
	 */
	private static AccountManager2 instance = null;
	private InfoStorage database = null;

	public AccountManager2(Context context) {
		database = InfoStorage.getInstance(context);
	}

	/**
	 * The first caller's context decides which InfoStorage the shared instance wraps.
	 */
	public static AccountManager2 getInstance(Context context) {
		if (instance == null) {
			instance = new AccountManager2(context);
		}
		return instance;
	}

	public void clearAccount() {
		database.deleteRecord("account_info", null, null);
	}

	/**
	 * Builds one ContentValues holding all twelve columns, with accountStatus stored as an int. It
	 * then calls clearAccount and inserts, so the clear runs after the values are built and just
	 * before the new row is written.
	 */
	public void saveAccount(int accountStatus, String ccode, String accountId, String token, String fdid, String douhao, String activation, String name, String sex, String birthday, String head, String signature) {
		ContentValues values = new ContentValues();
		values.put("ccode", ccode);
		values.put("accountid", accountId);
		values.put("token", token);
		values.put("fdid", fdid);
		values.put("douhao", douhao);
		values.put("activation", activation);
		values.put("name", name);
		values.put("sex", sex);
		values.put("birthday", birthday);
		values.put("head", head);
		values.put("signature", signature);
		values.put("accountstatus", accountStatus);
		clearAccount();
		database.insertRecord("account_info", null, values);
	}

	/**
	 * Sets only the head column, and updateRecord gets no row filter. The other update methods
	 * below follow the same pattern for their own single column.
	 */
	public void updateHead(String head) {
		ContentValues values = new ContentValues();
		values.put("head", head);
		database.updateRecord("account_info", values, null, null);
	}

	/**
	 * Returns null when the query yields no rows. Otherwise it builds an Account from the first
	 * row only, looking up each column by name so column order does not matter.
	 */
	public Account loadAccount() {
		Account account = null;
		Cursor cursor = database.queryRecords("account_info", null, null, null);
		if (cursor.moveToFirst()) {
			int ccodeIndex = cursor.getColumnIndex("ccode");
			int accountIdIndex = cursor.getColumnIndex("accountid");
			int tokenIndex = cursor.getColumnIndex("token");
			int accountStatusIndex = cursor.getColumnIndex("accountstatus");
			int fdidIndex = cursor.getColumnIndex("fdid");
			int douhaoIndex = cursor.getColumnIndex("douhao");
			int activationIndex = cursor.getColumnIndex("activation");
			int nameIndex = cursor.getColumnIndex("name");
			int sexIndex = cursor.getColumnIndex("sex");
			int birthdayIndex = cursor.getColumnIndex("birthday");
			int headIndex = cursor.getColumnIndex("head");
			int signatureIndex = cursor.getColumnIndex("signature");

			// An SQL NULL becomes a null string, and a NULL accountstatus becomes 0.
			account = new Account(this);
			account.accountId = cursor.isNull(accountIdIndex) ? null : cursor.getString(accountIdIndex);
			account.ccode = cursor.isNull(ccodeIndex) ? null : cursor.getString(ccodeIndex);
			account.token = cursor.isNull(tokenIndex) ? null : cursor.getString(tokenIndex);
			account.fdid = cursor.isNull(fdidIndex) ? null : cursor.getString(fdidIndex);
			account.douhao = cursor.isNull(douhaoIndex) ? null : cursor.getString(douhaoIndex);
			account.activation = cursor.isNull(activationIndex) ? null : cursor.getString(activationIndex);
			account.name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
			account.sex = cursor.isNull(sexIndex) ? null : cursor.getString(sexIndex);
			account.birthday = cursor.isNull(birthdayIndex) ? null : cursor.getString(birthdayIndex);
			account.head = cursor.isNull(headIndex) ? null : cursor.getString(headIndex);
			account.signature = cursor.isNull(signatureIndex) ? null : cursor.getString(signatureIndex);
			account.accountStatus = cursor.isNull(accountStatusIndex) ? 0 : cursor.getInt(accountStatusIndex);
		}
		// Reached on both paths, so the cursor is closed whether or not a row was found, and only
		// after every value has been copied into the Account.
		cursor.close();
		return account;
	}

	public void updateName(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		database.updateRecord("account_info", values, null, null);
	}

	/**
	 * Called by the password-check and password-change threads to store the token the server
	 * returns.
	 */
	public void updateToken(String token) {
		ContentValues values = new ContentValues();
		values.put("token", token);
		database.updateRecord("account_info", values, null, null);
	}

	public void updateSignature(String signature) {
		ContentValues values = new ContentValues();
		values.put("signature", signature);
		database.updateRecord("account_info", values, null, null);
	}

	public void updateSex(String sex) {
		ContentValues values = new ContentValues();
		values.put("sex", sex);
		database.updateRecord("account_info", values, null, null);
	}

	public void updateBirthday(String birthday) {
		ContentValues values = new ContentValues();
		values.put("birthday", birthday);
		database.updateRecord("account_info", values, null, null);
	}
}
