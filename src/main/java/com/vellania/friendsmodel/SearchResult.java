/*
 * Holds one search hit's uid, name and avatar, all null until filled.
 */
package com.vellania.friendsmodel;

public class SearchResult {
	String uid = null;
	String name = null;
	String avatar = null;
}
