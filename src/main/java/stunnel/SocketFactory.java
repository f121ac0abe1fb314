package stunnel;

import java.io.IOException;
import java.net.Socket;

/**
 * Makes the secure sockets of a mail connection.
 */
public interface SocketFactory {

	/** A new socket that speaks TLS from the start. */
	Socket createSocket(String host, int port) throws IOException;

	/** Wraps a connected socket in TLS, as STARTTLS asks. */
	Socket createSocket(Socket socket, String host, int port) throws IOException;
}
