package com.vellania.funchat;

/**
 * Fixed keys and status values of the message center list (table messagecenterinfo).
 */
public class FunChatType {

	/** mainlistid of the friends' share row */
	public static final String SHARE_ID = "friendshare";

	/** mainlistid of the "liked me" row */
	public static final String LIKE_ID = "likeme";

	/** status of a row whose status column is empty */
	public static final int STATUS_DEFAULT = 0;
	public static final int STATUS_SENDING = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_SENT = 3;
}
