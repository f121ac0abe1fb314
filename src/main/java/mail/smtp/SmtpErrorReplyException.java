package mail.smtp;

import java.io.IOException;

/**
 * The server answered with another code than the command expects; the message holds its reply
 * when replies are traced.
 */
public final class SmtpErrorReplyException extends IOException {

    public SmtpErrorReplyException(String reply) {
        super(reply);
    }
}
