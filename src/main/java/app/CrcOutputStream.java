/*
 * Passes every byte to the wrapped stream while keeping a CRC32 and a count of them, and can
 * append that CRC as a four-byte trailer. close does nothing, so closing a stream built on top of
 * it leaves the wrapped stream open.
 */
package app;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

public final class CrcOutputStream extends FilterOutputStream {

    private CRC32 crc = null;
    private int count = 0;

    public CrcOutputStream(OutputStream out) {
        super(out);
        this.crc = new CRC32();
    }

    @Override
    public final void write(int b) throws IOException {
        this.out.write(b);
        this.crc.update(b);
        ++this.count;
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        this.out.write(b, off, len);
        this.crc.update(b, off, len);
        this.count += len;
    }

    @Override
    public final void close() {
    }

    public final int getByteCount() {
        return this.count;
    }

    // Appends the CRC32 of all bytes written so far, least significant byte first
    public final void writeTrailer() throws IOException {
        // The trailer bytes are counted but not fed into the CRC, so getCrc still covers the data
        // alone while getByteCount includes them; a CRC of 0xCBF43926 is written as 26 39 F4 CB,
        // and >>> keeps the top byte unsigned.
        int crc32 = (int)this.crc.getValue();
        this.out.write(crc32 & 0xFF);
        this.out.write(crc32 >> 8 & 0xFF);
        this.out.write(crc32 >> 16 & 0xFF);
        this.out.write(crc32 >>> 24);
        this.count += 4;
    }

    public final int getCrc() {
        return (int)this.crc.getValue();
    }
}
