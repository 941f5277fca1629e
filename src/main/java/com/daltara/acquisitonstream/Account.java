package com.daltara.acquisitonstream;

/**
 * The user of a session, as USER gives it.
 */
public class Account {
	private String username = null;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
