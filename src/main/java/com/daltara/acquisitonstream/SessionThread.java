package com.daltara.acquisitonstream;

import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * One FTP control connection: greets the client and runs each command line it sends.
 */
public class SessionThread extends Thread {
	private Socket cmdSocket;
	public Account account = new Account();
	private boolean authenticated = false;

	public SessionThread(Socket socket) {
		this.cmdSocket = socket;
	}

	@Override
	public void run() {
		try {
			writeString("220 FTP receiver ready\r\n");
			BufferedReader in = new BufferedReader(new InputStreamReader(cmdSocket.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				FtpCmd.dispatchCommand(this, line);
			}
		} catch (IOException e) {
			Log.i("SessionThread", "closed: " + e.getMessage());
		} finally {
			try {
				cmdSocket.close();
			} catch (IOException e) {
				// 既に閉じている
			}
		}
	}

	public void writeString(String str) {
		try {
			cmdSocket.getOutputStream().write(str.getBytes("UTF-8"));
			cmdSocket.getOutputStream().flush();
		} catch (IOException e) {
			Log.i("SessionThread", "write failed: " + e.getMessage());
		}
	}

	/**
	 * A successful login is how the scope fires the shutter: it sends the broadcast that
	 * MainActivity.MyReceiver takes a snapshot on.
	 */
	public void authAttempt(boolean authenticated) {
		this.authenticated = authenticated;
		if (authenticated) {
			Globals.getContext().sendBroadcast(new Intent("android.intent.action.MAIN"));
		}
	}
}
