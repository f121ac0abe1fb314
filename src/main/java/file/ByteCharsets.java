package file;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets for bytes written as text: one char per byte, the mail body's default, and the one SMTP
 * commands and headers travel in.
 */
public final class ByteCharsets
{
	/** Maps each byte to the char of the same value and back. */
	public static final Charset charset = StandardCharsets.ISO_8859_1;

	public static final Charset defaultCharset = StandardCharsets.UTF_8;

	public static final Charset transportCharset = StandardCharsets.ISO_8859_1;
}
