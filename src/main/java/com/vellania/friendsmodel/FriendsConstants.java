/*
 * Shared string keys and integer mode codes for the friends screens. FriendsCursorAdapter tests
 * its mode against MODE_NORMAL, MODE_SHARE and MODE_SELECT, and every other code takes its
 * fallback branch.
 */
package com.vellania.friendsmodel;

public class FriendsConstants {
	public static String SINA_WEIBO = "sinaweibo";
	public static String QQ_WEIBO = "qqweibo";
	public static String ADD_WEIBO = "addweibo";
	public static String ADD_CONTACT = "addcontact";
	public static String NAME = "name";
	public static String SIGNATURE = "signature";
	public static String SEX = "sex";
	public static String AGE = "age";
	public static String CONSTELLATION = "constellation";
	public static String SECRECY = "Secrecy";
	public static String ADD_MICROBLOG = "addmicroblog";
	public static String DELETE_WEIBO = "deleteweibo";
	public static String ADD_PHONE_NUMBER = "addphonenumber";
	public static String EDIT_PHONE_NUMBER = "editphonenumber";
	public static String ADD_NETWORK_CONTACT = "addnetworkcontact";
	public static String EDIT_NETWORK_CONTACT = "editnetworkcontact";
	public static String FROM_OTHER = "FromOther";
	public static String MY_PHONE_NUMBER = "myphonenumber";
	public static String MY_NETWORK_CONTACT = "mynetworkcontact";
	/**
	 * The mode codes are the distinct ints 1, 2, 3, 5, 6 and 8. MODE_DEFAULT copies MODE_NORMAL's
	 * value, 8, when the class loads, so it stays 8 even if MODE_NORMAL is reassigned later.
	 */
	public static int MODE_SHARE = 1;
	public static int MODE_SEND = 2;
	public static int MODE_SELECT = 3;
	public static int MODE_BLACK = 5;
	public static int MODE_TOP = 6;
	public static int MODE_NORMAL = 8;
	public static int MODE_DEFAULT = MODE_NORMAL;
	
	
}
