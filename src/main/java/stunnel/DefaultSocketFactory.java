/*
 * Creates TLS sockets through an SSLSocketFactory, by default the platform's own, and completes
 * the handshake before returning each one, so handshake and certificate failures show up as an
 * IOException at creation rather than on first use.
 */
package stunnel;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets of the platform's default SSL context, which checks the server's certificate.
 */
public final class DefaultSocketFactory implements SocketFactory {

	private final SSLSocketFactory factory;

	public DefaultSocketFactory() {
		this((SSLSocketFactory) SSLSocketFactory.getDefault());
	}

	public DefaultSocketFactory(SSLSocketFactory factory) {
		this.factory = factory;
	}

	@Override
	public final Socket createSocket(String host, int port) throws IOException {
		SSLSocket socket = (SSLSocket) factory.createSocket(host, port);
		socket.startHandshake();
		return socket;
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port) throws IOException {
		// The true flag makes closing the TLS socket also close the wrapped socket.
		SSLSocket ssl = (SSLSocket) factory.createSocket(socket, host, port, true);
		ssl.startHandshake();
		return ssl;
	}
}
