/*
 * Passes every read through to the wrapped reader and also prints the characters it got to
 * standard output, so the stream is visible as it is consumed. Counts and end of stream (-1) come
 * back unchanged, and -1 prints nothing.
 */
package fileutil;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

final class EchoReader extends FilterReader
{

	EchoReader(Reader reader)
	{
		super(reader);
	}

	@Override
	public final int read() throws IOException
	{
		int ch = in.read();
		if (ch != -1)
			System.out.print((char) ch);
		return ch;
	}

	@Override
	public final int read(char[] cbuf) throws IOException
	{
		int len = in.read(cbuf);
		if (len != -1)
			System.out.print(new String(cbuf, 0, len));
		return len;
	}

	@Override
	public final int read(char[] cbuf, int off, int len) throws IOException
	{
		int count = in.read(cbuf, off, len);
		if (count != -1)
		{
			// Prints only the characters read, starting at off.
			System.out.print(new String(cbuf, off, count));
		}
		return count;
	}
}
