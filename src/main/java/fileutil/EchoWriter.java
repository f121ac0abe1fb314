/*
 * Copies a writer's output to the console: each write goes to the wrapped writer, then the same
 * characters are printed.
 */
package fileutil;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Passes every write through unchanged and copies the characters written to standard output.
 */
final class EchoWriter extends FilterWriter
{

	EchoWriter(Writer writer)
	{
		super(writer);
	}

	@Override
	public final void write(int c) throws IOException
	{
		// The wrapped write comes first, so a failing write throws before anything is echoed.
		out.write(c);
		System.out.print((char) c);
	}

	@Override
	public final void write(char[] cbuf, int off, int len) throws IOException
	{
		out.write(cbuf, off, len);
		System.out.print(new String(cbuf, off, len));
	}

	@Override
	public final void write(String str, int off, int len) throws IOException
	{
		out.write(str, off, len);
		// substring takes an end index, hence off + len.
		System.out.print(str.substring(off, off + len));
	}
}
