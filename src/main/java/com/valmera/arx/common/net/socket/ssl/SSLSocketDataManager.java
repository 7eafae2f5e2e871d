package com.valmera.arx.common.net.socket.ssl;

import com.valmera.arx.common.net.socket.SimpleSocketDataManager;
import com.valmera.arx.common.net.socket.SocketSettings;

import java.net.Socket;

/**
 * Reader and writer on a TLS socket. The socket already does the TLS work, so the blocking reader
 * and writer of the plain socket serve as they are.
 */
public class SSLSocketDataManager extends SimpleSocketDataManager {

	/**
	 * Adds nothing to the plain manager; the handshake and encryption happen inside the given
	 * socket.
	 */
	public SSLSocketDataManager(Socket socket, SocketSettings settings) {
		super(socket, settings);
	}
}
