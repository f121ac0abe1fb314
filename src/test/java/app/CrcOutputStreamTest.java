/*
 * Checks the running CRC32 and byte count of CrcOutputStream and the four-byte trailer it appends.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The CRC32 trailer of the project file.
 */
class CrcOutputStreamTest
{
	@Test
	void trailerIsTheCrcLeastSignificantByteFirst() throws Exception
	{
		ByteArrayOutputStream target = new ByteArrayOutputStream();
		CrcOutputStream out = new CrcOutputStream(target);
		out.write('1');
		out.write("23456789".getBytes(StandardCharsets.US_ASCII));
		out.writeTrailer();

		// 0xCBF43926 is the standard CRC32 check value of "123456789"; nine data bytes plus four
		// trailer bytes make the count of 13, with the trailer at offsets 9 to 12.
		assertEquals(0xCBF43926, out.getCrc());
		assertEquals(13, out.getByteCount());
		byte[] bytes = target.toByteArray();
		assertArrayEquals(new byte[] { 0x26, 0x39, (byte) 0xF4, (byte) 0xCB }, Arrays.copyOfRange(bytes, 9, 13));
	}
}
