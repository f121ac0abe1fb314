package util;

/**
 * Writes bytes as upper case hex digits, in groups separated by dashes.
 */
public final class ByteEncoder
{
	private static final char[] digits = "0123456789ABCDEF".toCharArray();
	private final int group;

	/**
	 * @param group digits in each group; 0 writes them all in one.
	 */
	public ByteEncoder(int group)
	{
		this.group = group;
	}

	public final String encode(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length * 2; i++)
		{
			if (group > 0 && i > 0 && i % group == 0)
				sb.append('-');
			int b = data[i / 2] & 0xFF;
			sb.append(digits[i % 2 == 0 ? b >> 4 : b & 0xF]);
		}
		return sb.toString();
	}
}
