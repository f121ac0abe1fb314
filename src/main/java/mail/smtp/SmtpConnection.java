/*
 * Speaks the client side of SMTP over one socket. connect opens the socket, reads the 220 greeting
 * and sends EHLO; login, mailFrom, rcptTo, openDataStream and endData then each send a command and
 * check its reply. Every command goes through sendCommand, which writes one CRLF-terminated line
 * and blocks in readReply until the final reply line arrives. A reply code other than the expected
 * one raises SmtpErrorReplyException, and unparseable input raises SmtpProtocolException.
 * disconnect finishes any open data stream, sends QUIT and closes everything, swallowing errors.
 */
package mail.smtp;

import app.log.Log;
import file.ByteCharsets;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import stunnel.Base64Codec;
import stunnel.SocketFactory;

/*
 * Note this class is *not* synchronized.
 */
final class SmtpConnection {

    /**
     * Read once at class load; when it is set, every command and reply line is echoed to standard
     * output.
     */
    private static final boolean debug = System.getProperty("jalrerio.smtp.debug") != null;

    private Socket socket = null;
    private BufferedReader reader = null;
    private BufferedOutputStream output = null;
    private DotStuffingOutputStream dataStream;
    private String localName;
    private SocketFactory socketFactory;
    private boolean traceReplies;

    SmtpConnection() {
        // empty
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

    /**
     * Direct TLS uses the factory's socket from the start. STARTTLS begins in plain mode, then
     * after the 220 reply wraps the existing socket and repeats EHLO without waiting for a new
     * greeting, because the server sends none after STARTTLS.
     */
    public final void connect(String host, int port, int securityMode) throws IOException {
        if (securityMode == MailSender.SECURE_TLS) {
            socket = socketFactory.createSocket(host, port);
        } else {
            socket = new Socket(host, port);
        }
        handshake(true);
        if (securityMode == MailSender.SECURE_STARTTLS) {
            sendCommand("STARTTLS", 220);
            socket = socketFactory.createSocket(socket, host, port);
            handshake(false);
        }
    }

    private void handshake(boolean checkInitialReply) throws IOException {
        // The reader and writer are rebuilt on each handshake so that, after STARTTLS, they wrap
        // the new socket's streams rather than the plain ones.
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), encoding));
        output = new BufferedOutputStream(socket.getOutputStream());
        // A read that waits longer than 30 seconds makes readLine throw SocketTimeoutException,
        // which is an IOException.
        socket.setSoTimeout(30000);
        if (checkInitialReply) {
            readReply(220);
        }
        // A null localName falls back to the local host name and, if that lookup fails, to a fixed
        // name, so EHLO still gets an argument.
        String host = localName;
        if (host == null) {
            try {
                host = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                Log.logInfo("Failed to get hostname for localhost; missing entry in /etc/hosts?");
                host = "box";
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("EHLO ").append(host);
        sendCommand(sb.toString(), 250);
    }

    /**
     * PLAIN sends NUL, username, NUL and password as a single Base64 string and expects 235. If
     * the server replies with another code, LOGIN sends the username and password in separate
     * steps, expecting 334 for each until the final 235.
     */
    public final void login(String username, String password) throws IOException {
        // try PLAIN first, LOGIN as fallback
        try {
            String s = Base64Codec.encode('\0' + username + '\0' + password);
            sendCommand("AUTH PLAIN " + s, 235);
        } catch (SmtpErrorReplyException e) {
            sendCommand("AUTH LOGIN", 334);
            String s = Base64Codec.encode(username);
            sendCommand(s, 334);
            s = Base64Codec.encode(password);
            sendCommand(s, 235);
        }
    }

    public final void mailFrom(String address) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("MAIL FROM: ").append(toBracketedAddress(address));
        sendCommand(sb.toString(), 250);
    }

    public final void rcptTo(String address) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("RCPT TO: ").append(toBracketedAddress(address));
        sendCommand(sb.toString(), 250);
    }

    /**
     * The returned stream wraps the shared output and dot-stuffs what is written to it. The body
     * is written there, and endData must follow.
     */
    public final OutputStream openDataStream() throws IOException {
        sendCommand("DATA", 354);
        dataStream = new DotStuffingOutputStream(output);
        return dataStream;
    }

    /**
     * The command "\r\n." plus the CRLF that sendCommand appends forms the CRLF.CRLF end-of-data
     * marker, so the body need not end with a line break. Clearing dataStream afterwards turns
     * later calls, such as the one in disconnect, into no-ops.
     */
    public final void endData() throws IOException {
        if (dataStream != null) {
            dataStream.close();
            sendCommand("\r\n.", 250);
            dataStream = null;
        }
    }

    /**
     * Each step has its own try so that one failure still lets the later closes run. QUIT is
     * skipped when output is null, which means no handshake ever began.
     */
    public final void disconnect() {
        try {
            endData();
        } catch (IOException e) {
            // ignore
        }
        if (output != null) {
            try {
                sendCommand("QUIT", 221);
            } catch (IOException e) {
                // ignore
            }
            try {
                output.close();
            } catch (IOException e) {
                // ignore
            }
        }
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            // ignore
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // ignore
        }
    }

    private void sendCommand(String command, int returnCode) throws IOException {
        logDebug(command);
        // Each command is flushed before the reply is read; without the flush the command could
        // sit in the buffer and readReply would wait until the timeout.
        output.write(command.getBytes(encoding));
        output.write('\r');
        output.write('\n');
        output.flush();
        readReply(returnCode);
    }

    /**
     * A reply line with '-' at index 3, such as "250-SIZE", is a continuation and is skipped. Only
     * the final line, such as "250 OK" or a bare "250", carries the code. The full reply text goes
     * into the error only when tracing. End of stream before a final line is an error.
     */
    private void readReply(int returnCode) throws IOException {
        StringBuilder sb = null;
        if (traceReplies) {
            sb = new StringBuilder();
        }
        String line;
        while ((line = reader.readLine()) != null) {
            logDebug(line);
            if (traceReplies) {
                sb.append(line);
                sb.append('\n');
            }
            String code;
            if (line.length() < 3) {
                throw new SmtpProtocolException("Malformed reply");
            }
            if (line.length() > 3 && line.charAt(3) == '-') {
                continue;
            }
            if (line.length() > 3 && line.charAt(3) != ' ') {
                throw new SmtpProtocolException("Malformed reply");
            }
            code = line.substring(0, 3);
            int rc;
            try {
                rc = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                throw new SmtpProtocolException("Malformed reply");
            }
            // Only an exact match passes: expecting 250 and receiving 251 is an error even though
            // both codes signal success.
            if (rc != returnCode) {
                throw new SmtpErrorReplyException(traceReplies ? sb.toString() : null);
            }
            return;
        }
        throw new SmtpProtocolException("Empty response");
    }

    /**
     * Removes CR and LF, then keeps the bracketed part or completes the brackets. Examples: "Name
     * <id>" gives "<id>", "<id" gives "<id>", "id>" gives "<id>", "id" gives "<id>", and "a>b<c",
     * where '>' comes first, gives "<c>".
     */
    private static String toBracketedAddress(String address) {
        address = address.replace("\r", "").replace("\n", "");
        String rc;
        int i = address.indexOf('<');
        int iend = address.indexOf('>');
        if (i >= 0 && iend >= 0 && iend > i) {
            rc = address.substring(i, iend + 1);
        } else if (i >= 0) {
            rc = address.substring(i) + '>';
        } else if (iend >= 0) {
            rc = '<' + address.substring(0, iend + 1);
        } else {
            rc = '<' + address + '>';
        }
        return rc;
    }

    private static void logDebug(String message) {
        if (debug) {
            System.out.println(message);
        }
    }

    /**
     * The same charset encodes commands in sendCommand and decodes replies in the handshake
     * reader.
     */
    private static final Charset encoding =
        ByteCharsets.transportCharset;
}
