package file;

/**
 * Removes one pair of surrounding quotes.
 */
public final class QuoteStripper
{
	/**
	 * Strips the first and last character when both are the same one of the given quote
	 * characters: "'RC2'" gives RC2. Null stays null.
	 */
	public static String strip(String value, String quotes)
	{
		if (value == null || value.length() < 2)
			return value;
		char first = value.charAt(0);
		if (quotes.indexOf(first) >= 0 && value.charAt(value.length() - 1) == first)
			return value.substring(1, value.length() - 1);
		return value;
	}
}
