/*
 * A plain serializable record of a user's profile, filled and read directly through its public
 * fields.
 */
package com.vellania.profile;

import java.io.Serializable;

import org.json.JSONObject;

public class ProfileInfo implements Serializable {
	public String name = null;
	public String nickname = null;
	public JSONObject extra = null;
	public String avatarUrl = null;
	public String coverUrl = null;
	public String city = null;
	public String province = null;
	public String signature = null;
	public String birthday = null;
	/**
	 * Defaults differ: age starts at 0, while gender, level and score start at -1, and the object
	 * fields start at null.
	 */
	public int age = 0;
	public int gender = -1;
	public String school = null;
	public boolean verified = false;
	public boolean online = false;
	public int level = -1;
	public String job = null;
	public String hometown = null;
	public String hobby = null;
	public String intro = null;
	public int score = -1;
}
