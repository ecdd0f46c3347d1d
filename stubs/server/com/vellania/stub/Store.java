/*
 * Stub backend: the state the server keeps in memory (users with their passwords, sessions and
 * settings, uploaded images) and computes every reply from.
 */
package com.vellania.stub;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Store {
	public static class User {
		public String fdid;
		public String ccode;
		public String account;
		public String password;
		public String token;
		public String name = "";
		public String sex = "0";
		public String birthday = "0";
		public String head = "";
		public String signature = "";
		public boolean addFriendSetting = true;
		public boolean push = true;
		public boolean strangerMessages = true;
		public final Set<String> friends = new LinkedHashSet<String>();
	}

	/** Users by country code plus number, e.g. "+8613800000000". */
	public final Map<String, User> users = new HashMap<String, User>();
	public final Map<String, User> usersById = new HashMap<String, User>();
	/** Uploaded images by id, served at /p/ID/... */
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 100000;

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	public String newToken() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	public User add(String ccode, String account, String password) {
		User user = new User();
		user.fdid = newId();
		user.ccode = ccode;
		user.account = account;
		user.password = password;
		users.put(ccode + account, user);
		usersById.put(user.fdid, user);
		return user;
	}

	/** The user whose current token this is, or null. */
	public User session(String fdid, String token) {
		User user = usersById.get(fdid);
		return user != null && user.token != null && user.token.equals(token) ? user : null;
	}
}
