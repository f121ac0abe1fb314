/*
 * Sends one plain-text message over SMTP per send call, with host, port, security mode and
 * credentials configured through setters. When security is requested and the SSL tunnel is
 * available, send starts the tunnel and then talks plain SMTP to localhost port 25 through it.
 * Otherwise it connects directly to the host with the requested security. The SmtpConnection is
 * created lazily and kept in a field, and a successful send ends by disconnecting it.
 */
package mail.smtp;

import app.log.Log;
import file.ByteCharsets;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.NotYetConnectedException;
import java.nio.charset.Charset;
import stunnel.DefaultSocketFactory;
import stunnel.SocketFactory;
import stunnel.Stunnel;

/*
 * Note this class is *not* synchronized.
 */
public final class MailSender {

    /**
     * These mode values are shared with SmtpConnection.connect, which compares against them, and
     * getPort uses them to pick a default port.
     */
    public static final int SECURE_NONE = 0;

    public static final int SECURE_TLS = 1;

    public static final int SECURE_STARTTLS = 2;

    private static final Charset defaultCharset =
        ByteCharsets.defaultCharset;

    private String host;
    private String username;
    private String password;
    private int securityMode = SECURE_NONE;
    /**
     * -1 means unset, and getPort then substitutes the default for the current security mode.
     */
    private int port = -1;
    private String localName;
    private boolean traceReplies;
    private SocketFactory socketFactory;
    private SmtpConnection connection;
    private boolean connected = false;
    /**
     * Only the host, port and security-mode setters set this flag, so the next send restarts the
     * tunnel for the new target; setCredentials does not set it.
     */
    private boolean configChanged;
    private Charset charset = defaultCharset;

    public MailSender() {
        final String state = Stunnel.isAvailable() ? "enabled" : "disabled";
        Log.logInfo("SSL tunnel " + state);
    }

    public final void setSocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public final void setTraceReplies(boolean traceReplies) {
        this.traceReplies = traceReplies;
    }

    public final void setLocalName(String localName) {
        this.localName = localName;
    }

    public final void setHost(String host) {
        this.host = host;
        this.configChanged = true;
    }

    public final void setPort(int port) {
        this.port = port;
        this.configChanged = true;
    }

    public final void setSecurityMode(int securityMode) {
        this.securityMode = securityMode;
        this.configChanged = true;
    }

    public final void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public final void send(String sender, String receiver, String subject, String body) throws IOException {
        // The tunnel is restarted only after a configuration change, and any open connection is
        // disconnected before that happens.
        if (securityMode != SECURE_NONE && Stunnel.isAvailable() && configChanged) {
            if (connected) {
                connection.disconnect();
            }
            // Passes the remote host and port, local port 25 (the one connected to below), and
            // whether STARTTLS was chosen over direct TLS.
            Stunnel.startSmtpTunnel(host, getPort(), 25, securityMode == SECURE_STARTTLS, null);
            configChanged = false;
        }
        try {
            if (!connected) {
                if (connection == null) {
                    connection = new SmtpConnection();
                    connection.setLocalName(localName);
                    connection.setTraceReplies(traceReplies);
                    // Local name, reply tracing and socket factory are copied only when the
                    // connection is created, so later calls to these setters do not reach an
                    // existing connection.
                    SocketFactory sf = socketFactory != null ? socketFactory : new DefaultSocketFactory();
                    connection.setSocketFactory(sf);
                }
                // With the tunnel active, the connection is made in plain mode to localhost:25.
                if (securityMode != SECURE_NONE && Stunnel.isAvailable()) {
                    connection.connect("localhost", 25, SECURE_NONE);
                } else {
                    connection.connect(host, getPort(), securityMode);
                }
                // Login runs when either credential is set, and a null one is passed to login as
                // is.
                if (username != null || password != null) {
                    connection.login(username, password);
                }
            }
            StringBuilder headersb = new StringBuilder();
            connection.mailFrom(sender);
            connection.rcptTo(receiver);
            // Values are flattened to one line so that a CR or LF in sender, receiver or subject
            // cannot start an extra header.
            headersb.append("From: " + singleLine(sender) + '\n');
            headersb.append("To: " + singleLine(receiver) + '\n');
            headersb.append("Subject: " + singleLine(subject) + '\n');
            headersb.append("Content-Type: text/plain; charset=\"" + charset + "\"\n");
            headersb.append("Content-Transfer-Encoding: 8bit\n\n");
            OutputStream os = connection.openDataStream();
            // Headers are written in the transport charset and the body in the charset named in
            // Content-Type; with 8bit transfer encoding the body bytes go out unencoded.
            os.write(headersb.toString().getBytes(ByteCharsets.transportCharset));
            os.write(body.getBytes(charset));
            connection.endData();
            connection.disconnect();
        } catch (NotYetConnectedException nyce) {
            try {
                connection.disconnect();
            } catch (NotYetConnectedException e) {
                // ignore
            }
            connected = false;
            throw new IOException(nyce.getMessage());
        } catch (IOException ex) {
            try {
                connection.disconnect();
            } catch (NotYetConnectedException e) {
                // ignore
            }
            connected = false;
            throw ex;
        }
    }
    
    private static String singleLine(String value) {
        if (value == null) {
            return null;
        }
        // Example: "a\r\nb" becomes "a  b", with two spaces.
        return value.replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * Example: an unset port with SECURE_STARTTLS gives 587, and an explicitly set port is
     * returned unchanged.
     */
    private int getPort() {
        int rc = this.port;
        if (rc == -1) {
            switch (securityMode) {
                case SECURE_NONE:
                    rc = 25;
                    break;
                case SECURE_TLS:
                    rc = 465;
                    break;
                case SECURE_STARTTLS:
                    rc = 587;
                    break;        
            }
        }
        return rc;
    }
}
