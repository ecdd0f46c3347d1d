package com.vellania.sharemodel;

/**
 * Share kinds passed between screens and stored in the draft table ("sendurl"), plus the status
 * values of the share_queue table ("sq_status").
 */
public class ShareType {
	public static final int NORMAL = 0;
	public static final int REPLY = 1;
	public static final int RESEND = 2;
	public static final int DRAFT = 3;
	public static final int OTHER_APP = 4;
	public static final int TEXT = 5;
	public static final int IMAGE = 6;
	public static final int RECOMMEND = 7;
	public static final int WEB_PAGE = 8;
	public static final int SEND_URL_SHARE = 9;

	public static final int QUEUE_STATUS_WAITING = 0;
	public static final int QUEUE_STATUS_FAILED = 1;
}
