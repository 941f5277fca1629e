package com.daltara.acquisitonstream;

import android.util.Log;

/**
 * Base of the FTP commands; dispatchCommand runs the command that a line's verb names.
 */
public abstract class FtpCmd implements Runnable {
	protected SessionThread sessionThread;
	protected String name;

	public FtpCmd(SessionThread sessionThread, String name) {
		this.sessionThread = sessionThread;
		this.name = name;
	}

	public static void dispatchCommand(SessionThread session, String inputString) {
		String verb = inputString.trim().split(" ", 2)[0].toUpperCase();
		if (verb.equals("USER")) {
			session.account.setUsername(getParameter(inputString, false));
			session.writeString("331 Send password\r\n");
		} else if (verb.equals("PASS")) {
			new CmdPASS(session, inputString).run();
		} else {
			session.writeString("502 Command not implemented\r\n");
		}
	}

	/**
	 * The text after the verb; silent keeps it out of the log (passwords).
	 */
	public static String getParameter(String input, boolean silent) {
		String[] parts = input.trim().split(" ", 2);
		String param = parts.length < 2 ? "" : parts[1].trim();
		if (!silent) {
			Log.d("FtpCmd", "parameter: " + param);
		}
		return param;
	}
}
