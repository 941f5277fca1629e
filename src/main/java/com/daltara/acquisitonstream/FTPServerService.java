/*
 * Accepts FTP control connections on port 2121 on one background thread and runs a SessionThread
 * for each client. onStartCommand stores the application context in Globals before it starts that
 * thread, so sessions can send broadcasts. onDestroy closes the listening socket, which makes the
 * blocked accept throw and ends the loop.
 */
package com.daltara.acquisitonstream;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens for the scope's FTP connections and runs a SessionThread for each.
 */
public class FTPServerService extends Service implements Runnable {
	public static final int PORT = 2121;
	private ServerSocket listenSocket;
	private Thread serverThread;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Globals.setContext(getApplicationContext());
		// Later start commands find the thread already set and start no second listener.
		if (serverThread == null) {
			serverThread = new Thread(this);
			serverThread.start();
		}
		// START_STICKY asks the system to recreate the service if it kills it.
		return START_STICKY;
	}

	public void run() {
		try {
			listenSocket = new ServerSocket();
			listenSocket.setReuseAddress(true);
			listenSocket.bind(new InetSocketAddress(PORT));
			while (true) {
				Socket client = listenSocket.accept();
				new SessionThread(client).start();
			}
		} catch (IOException e) {
			Log.i("FTPServerService", "stopped: " + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (listenSocket != null) listenSocket.close();
		} catch (IOException e) {
			// 既に閉じている
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
