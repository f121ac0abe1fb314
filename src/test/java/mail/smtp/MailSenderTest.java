/*
 * Sends mail through MailSender to a GreenMail server running SMTP and SMTPS on free ports with
 * one user, and to a scripted socket server. Headers and body lines that start with dots must
 * arrive unchanged, and SSL must go through the given socket factory. A wrong password must fail
 * with the server's 535 reply and deliver nothing, and a refused AUTH PLAIN must be followed by
 * AUTH LOGIN.
 */
package mail.smtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import stunnel.Base64Codec;
import stunnel.DefaultSocketFactory;
import jakarta.mail.internet.MimeMessage;

/**
 * Mails sent through SMTP, plain with AUTH PLAIN, over SSL, with the LOGIN fallback, and the
 * server's refusal.
 */
class MailSenderTest
{
	/**
	 * Both servers take dynamic ports and accept only joe with password secret; the tests read
	 * message 0 and expect zero messages, so they need an empty store at the start of each test.
	 */
	@RegisterExtension
	static final GreenMailExtension mail = new GreenMailExtension(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.SMTPS.dynamicPort() })
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("joe", "secret"));

	/**
	 * Builds a loopback sender with reply tracing and joe's credentials; single tests then change
	 * the password or the socket factory.
	 */
	private static MailSender sender(int port, int securityMode)
	{
		MailSender sender = new MailSender();
		sender.setHost("127.0.0.1");
		sender.setPort(port);
		sender.setSecurityMode(securityMode);
		sender.setTraceReplies(true);
		sender.setCredentials("joe", "secret");
		return sender;
	}

	@Test
	void mailArrivesWithItsHeadersAndDotLines() throws Exception
	{
		// Lines that start with one or two dots must come back as written, so the dot-stuffing on
		// sending and its removal on receipt have to match.
		sender(mail.getSmtp().getPort(), MailSender.SECURE_NONE).send("Joe <joe@example.com>", "ann@example.com", "Hello", "one\n.two\n..three\nfour");
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals("Joe <joe@example.com>", m.getHeader("From", null));
		assertEquals("ann@example.com", m.getHeader("To", null));
		assertEquals("Hello", m.getSubject());
		// Line ends are normalised and the trailing break is trimmed before comparing.
		assertEquals("one\n.two\n..three\nfour", m.getContent().toString().replace("\r\n", "\n").trim());
	}

	@Test
	void sslSendsThroughTheGivenSocketFactory() throws Exception
	{
		MailSender sender = sender(mail.getSmtps().getPort(), MailSender.SECURE_TLS);
		// GreenMail's dummy SSL factory accepts the server's test certificate; wrapped in
		// DefaultSocketFactory, it is the factory the sender connects through.
		sender.setSocketFactory(new DefaultSocketFactory(new DummySSLSocketFactory()));
		sender.send("joe@example.com", "ann@example.com", "Secure", "body");
		assertEquals("Secure", mail.getReceivedMessages()[0].getSubject());
	}

	@Test
	void refusalIsReportedWithTheServersReply()
	{
		MailSender sender = sender(mail.getSmtp().getPort(), MailSender.SECURE_NONE);
		sender.setCredentials("joe", "wrong");
		// The failed authentication is thrown with the server's reply text, which starts with 535,
		// and no mail is stored.
		SmtpErrorReplyException e = assertThrows(SmtpErrorReplyException.class, () -> sender.send("joe@example.com", "ann@example.com", "Hello", "body"));
		assertTrue(e.getMessage().startsWith("535"), e.getMessage());
		assertEquals(0, mail.getReceivedMessages().length);
	}

	/** A scripted server that refuses AUTH PLAIN: the sender logs in with LOGIN instead. */
	@Test
	void refusedPlainFallsBackToLogin() throws Exception
	{
		// One reply per client command, in order: greeting, EHLO, PLAIN refused with 504, the two
		// 334 prompts, 235 after the password, sender, recipient, DATA, end of data, and QUIT.
		String[] replies = { "220 fake", "250 fake", "504 no PLAIN", "334 VXNlcm5hbWU6", "334 UGFzc3dvcmQ6", "235 ok", "250 ok", "250 ok", "354 go", "250 queued", "221 bye" };
		List<String> received = new ArrayList<>();
		// Port 0 picks a free port; the socket listens only on loopback, with a backlog of one.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			Thread fake = new Thread(() ->
			{
				try (Socket s = server.accept())
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
					OutputStream out = s.getOutputStream();
					out.write((replies[0] + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
					int i = 1;
					String line;
					// Every line the client sends is recorded; the loop stops once the last reply
					// is out or the client closes.
					while (i < replies.length && (line = in.readLine()) != null)
					{
						received.add(line);
						// The data lines get no reply until the dot that ends them.
						if (!replies[i - 1].startsWith("354") || line.equals("."))
							out.write((replies[i++] + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
					}
				}
				catch (Exception e)
				{
					// Errors are recorded as text so that they show up in the list comparison.
					received.add(e.toString());
				}
			});
			fake.start();
			sender(server.getLocalPort(), MailSender.SECURE_NONE).send("joe@example.com", "ann@example.com", "Hello", "body");
			// Waits up to five seconds for the server thread before the socket is closed.
			fake.join(5000);
		}
		// Entry 0 is the greeting command, so entries 1 to 5 are the PLAIN attempt with user and
		// password separated by NUL, the switch to LOGIN, the two Base64 answers, and the sender
		// command.
		assertEquals(List.of("AUTH PLAIN " + Base64Codec.encode("\0joe\0secret"), "AUTH LOGIN", Base64Codec.encode("joe"), Base64Codec.encode("secret"), "MAIL FROM: <joe@example.com>"),
				received.subList(1, 6));
		assertEquals("QUIT", received.get(received.size() - 1));
	}
}
