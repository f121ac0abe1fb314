package encoding;

import java.io.OutputStream;

/** Discards everything written to it. */
public final class NullOutputStream extends OutputStream {
	@Override
	public final void write(int b) {
	}

	@Override
	public final void write(byte[] b, int off, int len) {
	}
}
