package format;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

import app.log.Log;

/**
 * Extends NumberFormatter with an optional suffix and empty-as-null handling.
 */
public final class PrefixSuffixNumberFormatter extends NumberFormatter
{
	/** Whether to use 'null' when text is empty. */
	private boolean emptyAsNull;

	/** Optional suffix to be appended. */
	private String suffix;

	/**
	 * Constructor
	 * 
	 * @param clazz
	 *            Class to be used as value
	 * @param format
	 *            Number format to be used.
	 */
	public PrefixSuffixNumberFormatter(Class clazz, NumberFormat format)
	{
		super(format);
		this.setValueClass(clazz);
		this.setCommitsOnValidEdit(true);
	}

	public final void setEmptyAsNull(boolean val)
	{
		this.emptyAsNull = val;
	}

	/**
	 * Sets unit string to be appended.
	 * 
	 * @param suffix
	 *            (like °, %, etc)
	 */
	public final void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	@Override
	public final String valueToString(Object value) throws ParseException
	{
		try
		{
			// With emptyAsNull, null shows as empty text, the reverse of stringToValue mapping
			// empty text to null.
			if (emptyAsNull && value == null)
				return "";

			String str = super.valueToString(value);

			if (suffix != null)
				str = str + suffix;

			return str;
		} catch (IllegalArgumentException e)
		{
			// Logs the value and its class, then rethrows the same exception.
			Log.logErrorWithCause("Error formatting value: class=" + value.getClass() + ", value=" + value, e);
			throw e;
		}
	}

	@Override
	public final Object stringToValue(String value) throws ParseException
	{
		String text = value;
		// The suffix is cut before parsing, so "50%" parses as 50; the base formatter then applies
		// the value class and min/max.
		if (this.suffix != null && text.endsWith(suffix))
			text = text.substring(0, text.lastIndexOf(suffix));
		
		if (emptyAsNull && text.isEmpty())
			return null;
		else
			return super.stringToValue(text);
	}
}
