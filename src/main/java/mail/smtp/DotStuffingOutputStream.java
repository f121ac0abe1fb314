package mail.smtp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Message data as SMTP sends it: every line ends in CRLF, and a dot that starts a line is doubled
 * so it cannot end the data. close() flushes but leaves the connection open.
 */
final class DotStuffingOutputStream extends FilterOutputStream {

    private boolean lineStart = true;
    private int last = -1;

    DotStuffingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public final void write(int b) throws IOException {
        b &= 0xFF;
        if (b == '\n' && last != '\r') {
            out.write('\r');
        }
        if (lineStart && b == '.') {
            out.write('.');
        }
        out.write(b);
        lineStart = (b == '\n');
        last = b;
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            write(b[off + i]);
        }
    }

    @Override
    public final void close() throws IOException {
        out.flush();
    }
}
