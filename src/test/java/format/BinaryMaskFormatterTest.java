package format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The binary editor of DptEditorFactory, padded to its digits with the "b" suffix.
 */
class BinaryMaskFormatterTest
{
	@Test
	void valuesPadAndParseInBaseTwo()
	{
		BinaryMaskFormatter formatter = new BinaryMaskFormatter(4, null, "b");
		assertEquals("0101b", formatter.valueToString(5));
		assertEquals("0000b", formatter.valueToString(null));
		assertEquals(5, formatter.stringToValue("0101b"));
		assertEquals(0, formatter.stringToValue(""));
	}
}
