/*
 * Encodes header text into Q-encoded words, folding long results across lines, and decodes such
 * words back; it also checks e-mail syntax. encodeHeader recurses on halves of its input, and
 * decodeHeader undoes the folding before decoding each piece.
 */
package fileutil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.Log;

public final class MimeCodec
{
	private static final Charset latin1 = StandardCharsets.ISO_8859_1;
	private static final Charset utf8 = StandardCharsets.UTF_8;
	
	private static final char[] hexDigits = 
		{
				'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
		};
	
	private static final Pattern encodedWordPattern = Pattern.compile("=\\?(.+?)\\?(\\w)\\?(.+?)\\?=");

	public static boolean isValidEmail(String str)
	{
		if (str == null ||
			!str.matches("^[A-Za-z0-9._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}$"))
			return false;
		else
			return true;
	}

	public static String encodeHeader(String input)
	{
		String str = input;
		
		/* Detect whether string is ASCII-only, case ASCII is
		 * already fine for us. */
		
		boolean isAsciiStr = true;
		int len = str.length();
		for (int i = 0; isAsciiStr && i < len; i++)
		{
			char ch = str.charAt(i);
			isAsciiStr = (ch >= 0x20 && ch < 0x7f) || ch == '\t';
		}

		if (!isAsciiStr)
		{
			/* Try Latin-1 first, then UTF-8 */
			
			Charset charset = latin1;
			// ISO-8859-1 is used when every character fits, otherwise UTF-8.
			CharsetEncoder cd = charset.newEncoder();
			if (!cd.canEncode(str))
				charset = utf8;

			/* Q-encoding */

			StringBuilder encoded = new StringBuilder("=?" + charset.name().toLowerCase() + "?q?");
			byte[] octets = str.getBytes(charset);
			for (int i = 0; i < octets.length; i++)
			{
				char ch = (char) (octets[i] & 0xff);
				// Bytes stay literal only when printable and not '=', '?' or '_'; a space becomes
				// '_', all else '=' plus two hex digits, so "é" (0xE9 in ISO-8859-1) gives
				// "=?iso-8859-1?q?=E9?=".
				if (ch > 0x20 && ch < 0x7f && "=?_".indexOf(ch) == -1)
					encoded.append(ch);
				else if (ch == 0x20)
					encoded.append('_');
				else
					encoded.append('=').append(hexDigits[ (ch & 0xf0) >> 4 ]).append(hexDigits[ ch & 0xf ]);
			}
			encoded.append("?=");
			str = encoded.toString();
		}

		Log.logInfo("Enc: " + str);

		/* Line splitting */
		
		int strlen = str.length();
		if (strlen <= 75)
			/* str is fine */
			;
		else
		{
			// Splitting works on the original input, and each half is encoded again, recursing
			// until every piece is at most 75 characters; pieces join with CRLF and a space.
			int half = input.length() / 2;
			// A surrogate pair stays whole in one half.
			if (Character.isHighSurrogate(input.charAt(half - 1)))
				half++;
			str = encodeHeader(input.substring(0, half)) 
					+ "\r\n "
					+ encodeHeader(input.substring(half));
		}

		return str;
	}

	public static String decodeHeader(String input) throws UnsupportedEncodingException
	{
		// Splitting on CRLF plus blanks drops the folding whitespace, so adjacent words join
		// directly.
		String[] words = input.split("\r\n[ \t]+");
		String str = "";
		for (String word : words)
		{
			str += decodeWord(word);
		}
		
		return str;
	}

	private static String decodeWord(String input) throws UnsupportedEncodingException
	{
		Matcher m = encodedWordPattern.matcher(input);
		// Only a string that is wholly one encoded word is decoded; anything else returns
		// untouched.
		if (!m.matches())
			return input;

		final String charset = m.group(1);
		final String encoding = m.group(2);
		final String content = m.group(3);

		if ("q".equalsIgnoreCase(encoding))
		{
			/* q-decoding */
			char[] octets = content.toCharArray();
			final int len = octets.length;
			
			byte[] data = new byte[octets.length];
			int i = 0, j = 0;
			while (i < len)
			{
				char ch = octets[i++];
				if (ch == '_')
					ch = ' ';
				else if (ch == '=')
				{
					if (i <= len - 2)
						ch = (char) ((hexValue(octets[i++]) << 4) | hexValue(octets[i++]));
					else
						throw new NumberFormatException("Short read");
				}
				data[j++] = (byte) ch;
			}
			
			input = new String(data, 0, j, charset);
			Log.logInfo("Dec: " + input);
		} else
		{
			Log.logInfo("Unsupported encoding: " + encoding);
			input = content;
		}

		return input;
	}
	
	private static int hexValue(char ch)
	{
		if (ch >= '0' && ch <= '9')
            return ch - 48;
        else if (ch >= 0x41 && ch <= 0x46)
            return ch - 55;
        else if (ch >= 0x61 && ch <= 0x66)
            return ch - 87;
        else
            throw new java.lang.NumberFormatException("Invalid char: " + ch);
	}
}
