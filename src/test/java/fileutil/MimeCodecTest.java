/*
 * Encodes two header values and decodes them back. Text that fits Latin-1 becomes one Q-encoded
 * word in iso-8859-1. Text with the euro sign becomes utf-8 Q-encoded words folded over several
 * lines.
 */
package fileutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Mail headers are Q-encoded in Latin-1 or UTF-8, folded past 75 characters, and decoded
 * back.
 */
class MimeCodecTest
{
	@Test
	void nonAsciiHeadersRoundTrip() throws Exception
	{
		String latin = "Prüfung für Zone 1";
		String encoded = MimeCodec.encodeHeader(latin);
		// Each ü is written as =FC and each space as an underscore.
		assertEquals("=?iso-8859-1?q?Pr=FCfung_f=FCr_Zone_1?=", encoded);
		assertEquals(latin, MimeCodec.decodeHeader(encoded));

		String euro = "Factura 20 € - alarma de la caldera en el sótano de la casa de verano";
		encoded = MimeCodec.encodeHeader(euro);
		// The euro sign has no Latin-1 code, so UTF-8 is used, and the long result is folded with
		// CRLF and a space.
		assertTrue(encoded.startsWith("=?utf-8?q?") && encoded.contains("\r\n "));
		assertEquals(euro, MimeCodec.decodeHeader(encoded));
	}
}
