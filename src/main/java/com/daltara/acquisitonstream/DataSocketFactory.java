package com.daltara.acquisitonstream;

import java.net.InetAddress;
import java.net.Socket;

/**
 * A factory for creating data sockets for ftp data transfer. onPort and onPasv
 * set up where the data will go, and onTransfer returns the Socket.
 */
public abstract class DataSocketFactory {
	/**
	 * Enter data mode as active, having received an active file transfer command
	 * from the client.
	 */
	public abstract boolean onPort(InetAddress dest, int port);

	/** Enter data mode as passive, on the port which is returned. */
	public abstract int onPasv();

	/**
	 * Gets the usable data socket.
	 */
	public abstract Socket onTransfer();

	/**
	 * Reports the bytes transferred.
	 */
	public abstract void reportTraffic(long bytes);

	/**
	 * Address that goes with the port returned by onPasv.
	 */
	abstract public InetAddress getPasvIp();
}
