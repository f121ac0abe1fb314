/*
 * Reads the SMTP settings from an email configuration section, builds a MailSender from them, and
 * composes a test message listing those settings with the password masked. The send runs in a
 * SmtpTestWorker, which reads parent to place its result dialog.
 */
package app;

import app.config.ui.MainFrame2;
import device.install.DeviceInfo;
import knx.project.ConfigNode;
import localization.Translations;
import mail.smtp.MailSender;
import stunnel.DefaultSocketFactory;

final class SmtpTester {
    private ConfigNode emailSection;
    MainFrame2 parent;

    public SmtpTester(ConfigNode emailSection, MainFrame2 parent) {
        this.emailSection = emailSection;
        this.parent = parent;
    }

    public final void sendTestEmail() {
        String host = (String)this.emailSection.getProperty("smtpHost");
        // smtpPort must hold a Number and smtpAuth a Boolean; other types fail the cast.
        int port = ((Number)this.emailSection.getProperty("smtpPort")).intValue();
        boolean auth = (Boolean)this.emailSection.getProperty("smtpAuth");
        String username = (String)this.emailSection.getProperty("smtpUsername");
        String password = (String)this.emailSection.getProperty("smtpPassword");
        String encryption = (String)this.emailSection.getProperty("smtpEncryption");
        String from = (String)this.emailSection.getProperty("emailFrom");
        String to = (String)this.emailSection.getProperty("emailTo");
        // "ssl" maps to SECURE_TLS, "starttls" to SECURE_STARTTLS, and any other value, null
        // included, to SECURE_NONE.
        int securityMode = !"ssl".equals(encryption) ? (!"starttls".equals(encryption) ? MailSender.SECURE_NONE : MailSender.SECURE_STARTTLS) : MailSender.SECURE_TLS;
        MailSender smtpClient = new MailSender();
        smtpClient.setSocketFactory(new DefaultSocketFactory());
        smtpClient.setTraceReplies(true);
        smtpClient.setHost(host);
        smtpClient.setPort(port);
        smtpClient.setSecurityMode(securityMode);
        // Credentials are set only when auth is on, and the message lists the user name and
        // password lines only then too.
        if (auth) {
            smtpClient.setCredentials(username, password);
        }
        smtpClient.setLocalName("panel-1.example");
        String message = Translations.translate("email.smtp.test.msgHeader") + "\n\n";
        message += Translations.translate("email.smtp.host") + ": " + host + "\n";
        message += Translations.translate("email.smtp.port") + ": " + port + "\n";
        message += Translations.translate("email.smtp.auth") + ": " + Translations.translate(auth ? "general.yes" : "general.no") + "\n";
        if (auth) {
            message += Translations.translate("email.smtp.username") + ": " + username + "\n";
            // The password itself never enters the message: only '*' and its length are passed,
            // and a null password gives an empty value.
            message += Translations.translate("email.smtp.password") + ": " + (password != null ? DeviceInfo.repeat('*', password.length()) : "") + "\n";
        }
        // The encryption label is looked up as email.smtp.encryption. plus the value, e.g.
        // email.smtp.encryption.ssl; a null value becomes the text null in the key.
        message += Translations.translate("email.smtp.encryption") + ": " + Translations.translate("email.smtp.encryption." + encryption) + "\n\n";
        message += Translations.translate("email.smtp.test.msgFooter") + "\n";
        new SmtpTestWorker(this, this.parent, Translations.translate("email.smtp.test.worker.title"), Translations.translate("email.smtp.test.worker.text"), smtpClient, from, to, message).start();
    }
}
