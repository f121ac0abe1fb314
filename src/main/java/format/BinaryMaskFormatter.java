package format;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import device.install.DeviceInfo;

/**
 * Edits a fixed-width binary number as text, optionally wrapped in a prefix and suffix; parsed
 * values are Integers.
 */
public final class BinaryMaskFormatter extends MaskFormatter
{
	/** Optional prefix. */
	private String prefix;
	
	/** Optional suffix. */
	private String suffix;
	
	/** Max. number of binary digits. */
	private int digits;
	
	/** String of zeros used for left-padding. */
	private String template;

	public BinaryMaskFormatter(int digits, String prefix, String suffix)
	{
		this.prefix = prefix;
		this.suffix = suffix;
		this.digits = digits;
		this.template = DeviceInfo.repeat('0', digits);
		
		// Each '#' takes one digit, so 4 digits with suffix "b" gives the mask "####b";
		// setValidCharacters then limits the digits to 0 and 1.
		String mask = this.applyAffixes(this.template.replace('0', '#'));

		try
		{
			this.setMask(mask);
		} catch (ParseException e)
		{}
		this.setValidCharacters("01");
		this.setPlaceholderCharacter('0');
		this.setValueContainsLiteralCharacters(false);
		this.setCommitsOnValidEdit(true);
	}

	/**
	 * Adds prefix and suffix to the given string.
	 * 
	 * @param str
	 *            Input string.
	 * @return with pre-/suffix.
	 */
	private String applyAffixes(String str)
	{
		if (prefix != null)
			str = prefix + str;

		if (suffix != null)
			str = str + suffix;

		return str;
	}

	/**
	 * Empty text yields 0, not null. Prefix and suffix are cut only when present.
	 */
	@Override
	public final Object stringToValue(String text)
	{
		if (!DeviceInfo.isEmpty(text))
		{
			String str = text;

			if (prefix != null && str.startsWith(prefix))
				str = str.substring(prefix.length());

			if (suffix != null && str.endsWith(suffix))
				str = str.substring(0, str.lastIndexOf(suffix));

			// Base 2 parse, e.g. "0101" gives 5.
			return Integer.valueOf(str, 2);
		} else
			return 0;
	}

	@Override
	public final String valueToString(Object value)
	{
		int val = 0;
		if (value != null)
			val = ((Number) value).intValue();

		// Short results are left-padded from the zero template: 5 with 4 digits gives "101", then
		// "0101". Longer ones keep their low-order digits.
		String str = Integer.toBinaryString(val);

		int len = str.length();
		if (len > digits)
			str = str.substring(len - digits);
		else
			str = template.substring(len) + str;

		return this.applyAffixes(str);
	}
	
}
