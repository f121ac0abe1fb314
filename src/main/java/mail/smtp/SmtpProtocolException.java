package mail.smtp;

import java.io.IOException;

/**
 * The server's reply doesn't follow SMTP.
 */
public final class SmtpProtocolException extends IOException {

    public SmtpProtocolException(String message) {
        super(message);
    }
}
