package device.install;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.Action;
import javax.swing.JEditorPane;

import localization.Translations;
import platform.Platform;

/**
 * Firmware information of a controller: vendor, platform and the config level it reads. Also holds
 * the small helpers the program shares, and the encryption of project files.
 */
public final class DeviceInfo
{
	private final String vendor;
	private final Platform platform;
	private final String config;

	public DeviceInfo(String vendor, Platform platform, String config)
	{
		this.vendor = vendor;
		this.platform = platform;
		this.config = config;
	}

	public final String getVendor()
	{
		return vendor;
	}

	/** Null when the controller names a platform this program doesn't know. */
	public final Platform getPlatform()
	{
		return platform;
	}

	/** Highest project level the firmware reads, such as "4.5". */
	public final String getConfig()
	{
		return config;
	}

	public static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}

	public static String repeat(char c, int count)
	{
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; i++)
			sb.append(c);
		return sb.toString();
	}

	/**
	 * Sets the action's name from the translation of the key. A '&' in the text marks the mnemonic
	 * and is removed.
	 */
	public static void setActionText(Action action, String key)
	{
		String text = Translations.translate(key);
		int p = text.indexOf('&');
		if (p >= 0 && p + 1 < text.length())
		{
			action.putValue(Action.MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(text.charAt(p + 1))));
			text = text.substring(0, p) + text.substring(p + 1);
		}
		action.putValue(Action.NAME, text);
	}

	/**
	 * Read-only pane that shows the HTML in the dialog's font.
	 */
	public static JEditorPane createHtmlPane(String html)
	{
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		pane.setEditable(false);
		pane.setOpaque(true);
		return pane;
	}

	/*
	 * Project files are AES encrypted in CBC mode with the MD5 of the signature as key; the file
	 * starts with the 16-byte IV.
	 */

	private static Cipher cipher(int mode, byte[] signature, byte[] iv) throws IOException
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] key = MessageDigest.getInstance("MD5").digest(signature);
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher;
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException(e);
		}
	}

	/**
	 * Writes the IV, then encrypts what is written; closing the stream writes the last block and
	 * closes out.
	 */
	public static OutputStream newEncryptingStream(OutputStream out, byte[] signature) throws IOException
	{
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		out.write(iv);
		return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, signature, iv));
	}

	/**
	 * Decrypts a file written through newEncryptingStream; a file too short or not so written
	 * throws IOException.
	 */
	public static void decryptFile(File in, File out, byte[] signature) throws IOException
	{
		try (InputStream fileIn = new FileInputStream(in); OutputStream fileOut = new FileOutputStream(out))
		{
			byte[] iv = fileIn.readNBytes(16);
			if (iv.length < 16)
				throw new IOException("File too short");
			Cipher cipher = cipher(Cipher.DECRYPT_MODE, signature, iv);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = fileIn.read(buffer)) >= 0)
			{
				byte[] plain = cipher.update(buffer, 0, len);
				if (plain != null)
					fileOut.write(plain);
			}
			fileOut.write(cipher.doFinal());
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException("Invalid project file", e);
		}
	}
}
