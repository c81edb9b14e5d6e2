package com.ixremex.cc.login;

import java.io.Serializable;

/**
 * The logged-in user, read by Gson from the login/register replies with the field names as keys.
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed so serialized users stay readable while the fields match.
	 */
	private static final long serialVersionUID = 1L;

	public String userId;
	public String userName;
	public String userIcon;

	public UserInfo() {
	}

}
