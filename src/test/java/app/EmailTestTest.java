/*
 * Clicks the email section's test button on the Swing event thread and checks, through a GreenMail
 * SMTP server, that exactly one mail arrives, addressed as set and carrying the SMTP host in its
 * body.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import knx.project.ConfigNode;

/**
 * The email section's test button sends a mail with the section's settings.
 */
class EmailTestTest
{
	@RegisterExtension
	static final GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

	@Test
	void testButtonSendsTheMail() throws Exception
	{
		MainController c = UiFixture.newProject();
		ConfigNode email = (ConfigNode) c.getProjectModel().getRoot().getSections().get("sectionId.email");
		email.findParameter("smtpHost").setValue("127.0.0.1");
		email.findParameter("smtpPort").setValue(mail.getSmtp().getPort());
		email.findParameter("emailFrom").setValue("panel@example.com");
		email.findParameter("emailTo").setValue("owner@example.com");
		// The parameter's component is the button itself, so clicking it starts the send.
		JButton test = (JButton) email.findParameter("test").getComponent();
		// The worker's dialog is modal: the click returns once the mail is sent.
		SwingUtilities.invokeAndWait(test::doClick);
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("owner@example.com", received[0].getHeader("To", null));
		// The body carries the section's settings, here the SMTP host that was set above.
		assertTrue(received[0].getContent().toString().contains("127.0.0.1"));
	}
}
