package com.daltara.acquisitonstream;

import android.content.Context;

/**
 * Holds the context that FTPServerService gives, for the sessions to send broadcasts with.
 */
public class Globals {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		Globals.context = context;
	}
}
