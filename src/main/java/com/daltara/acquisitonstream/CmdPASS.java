/*
 * Handles the FTP password command: it needs a user name already stored on the session (else 503)
 * and grants access only when that name and the password equal the ftp.user and ftp.password
 * system properties.
 */
package com.daltara.acquisitonstream;

/**
 * Handles logins.
 */
public class CmdPASS extends FtpCmd implements Runnable {
	String input;

	public CmdPASS(SessionThread sessionThread, String input) {
		super(sessionThread, CmdPASS.class.toString());
		this.input = input;
	}

	public void run() {
		String param = getParameter(input, true);
		String username = sessionThread.account.getUsername();
		if (username == null) {
			sessionThread.writeString("503 Must send USER first\r\n");
			return;
		}
		// The scope's login: settings ftp.user and ftp.password
		String USER = System.getProperty("ftp.user", "WiFi2SCOPE");
		String PASS = System.getProperty("ftp.password", "PASSWORD");
		if (USER.equals(username) && PASS.equals(param)) {
			sessionThread.writeString("230 Access granted\r\n");
			sessionThread.authAttempt(true);
		} else {
			try {
				// A failed attempt waits one second before the 530 reply; an interrupt just ends
				// the wait early.
				Thread.sleep(1000);
			} catch (InterruptedException e0) {
			}
			sessionThread.writeString("530 Login incorrect.\r\n");
			sessionThread.authAttempt(false);
		}
	}
}
