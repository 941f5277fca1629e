/*
 * Writes the fixed text TEMPLATE!! to the session, with no line ending; the command input is
 * ignored.
 */
package com.daltara.acquisitonstream;

public class CmdTemplate extends FtpCmd implements Runnable {
	public static final String message = "TEMPLATE!!";

	public CmdTemplate(SessionThread sessionThread, String input) {
		super(sessionThread, CmdTemplate.class.toString());
	}

	public void run() {
		sessionThread.writeString(message);

	}

}
