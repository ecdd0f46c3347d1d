package com.vellania.account;

/**
 * The logged-in account as stored in table account_info.
 */
public class Account {
	private AccountManager2 manager = null;

	public String accountId = null;
	public String ccode = null;
	public String token = null;
	public String fdid = null;
	public String douhao = null;
	public String activation = null;
	public String name = null;
	public String sex = null;
	public String birthday = null;
	public String head = null;
	public String signature = null;
	public int accountStatus = 0;
	// never stored
	public String password = null;

	public Account(AccountManager2 manager) {
		this.manager = manager;
	}
}
