/*
 * Runs a test email send as a BaseDialog task, then reports the outcome in a dialog over the
 * SmtpTester's parent frame. runTask only records a translated failure message; onFinished shows
 * success when none was recorded, otherwise the error.
 */
package app;

import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.swing.JFrame;

import app.config.ui.FileDialogs;
import localization.Translations;
import mail.smtp.MailSender;
import mail.smtp.SmtpErrorReplyException;
import progress.BaseDialog;

final class SmtpTestWorker extends BaseDialog {
    /**
     * Stays null only when send returns without an exception; any failure sets it, so onFinished
     * uses it as the success flag.
     */
    private String resultMessage = null;

    private String fromAddress;
    private String toAddress;
    private String body;
    private MailSender smtpClient;
    private SmtpTester owner;

    SmtpTestWorker(SmtpTester owner, JFrame jFrame, String title, String textMessage, MailSender smtpClient, String fromAddress, String toAddress, String body) {
        super(jFrame, title, textMessage);
        this.owner = owner;
        this.smtpClient = smtpClient;
        this.fromAddress = fromAddress;
        this.toAddress = toAddress;
        this.body = body;
    }

    @Override
    protected final void runTask() {
        try {
            this.smtpClient.send(this.fromAddress, this.toAddress, Translations.translate("email.smtp.test.subject"), this.body);
        } catch (SmtpErrorReplyException errorReplyException) {
            this.resultMessage = Translations.translate("email.smtp.test.failure.unexpected") + "\n\n" + errorReplyException.getMessage();
        } catch (UnknownHostException e) {
            this.resultMessage = Translations.translate("email.smtp.test.failure.unknownHostException");
        } catch (ConnectException e) {
            this.resultMessage = Translations.translate("email.smtp.test.failure.connectException");
        } catch (Exception e) {
            this.resultMessage = Translations.translate("email.smtp.test.failure");
        }
    }

    @Override
    protected final void onFinished() {
        if (this.resultMessage == null) {
            FileDialogs.showInfo(this.owner.parent, Translations.translate("email.smtp.test.success"));
        } else {
            FileDialogs.showError(this.owner.parent, this.resultMessage);
        }
    }
}
