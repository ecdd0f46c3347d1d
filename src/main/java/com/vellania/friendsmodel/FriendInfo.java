/*
 * Serializable holder for one contact's name and phone, with checked and hidden flags that start
 * false.
 */
package com.vellania.friendsmodel;

import java.io.Serializable;

public class FriendInfo implements Serializable{
	public String name;
	public String phone;
	public boolean checked = false;
	public boolean hidden = false;

}
