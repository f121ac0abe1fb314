package format;

import java.nio.charset.Charset;
import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * Text that must fit in a number of bytes of a charset, such as 14 bytes of Latin-1.
 */
public final class EncodedTextFormatter extends DefaultFormatter
{
	private final int maxBytes;
	private final Charset charset;

	public EncodedTextFormatter(int maxBytes, String charsetName)
	{
		this.maxBytes = maxBytes;
		this.charset = Charset.forName(charsetName);
		setOverwriteMode(false);
		setCommitsOnValidEdit(true);
	}

	@Override
	public final Object stringToValue(String text) throws ParseException
	{
		if (text == null)
			return "";
		if (!charset.newEncoder().canEncode(text))
			throw new ParseException("Invalid char", 0);
		if (text.getBytes(charset).length > maxBytes)
			throw new ParseException("Too long", maxBytes);
		return text;
	}
}
