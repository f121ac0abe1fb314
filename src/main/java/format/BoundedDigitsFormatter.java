package format;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

import device.install.DeviceInfo;

/**
 * Formatter for digit strings with an optional leading '+' sign.
 */
public final class BoundedDigitsFormatter extends DefaultFormatter
{
	/** Whether value may be empty. */
	private boolean allowEmpty;

	/** Maximal number of characters allowed. */
	private int maxLength;
	
	/** Whether value has to start with + sign. */
	private boolean signed;
	
	public BoundedDigitsFormatter(boolean allowEmpty, boolean signed, int maxLen)
	{
		this.allowEmpty = allowEmpty;
		this.maxLength = maxLen;
		this.signed = signed;
		this.setCommitsOnValidEdit(true);
		this.setOverwriteMode(false);
	}
	
	@Override
	public final Object stringToValue(String value) throws ParseException
	{
		// null passes through unchanged.
		if (value == null)
			return value;
		else
		{
			int len = value.length();
			boolean empty = len == 0;
			
			// Length includes the '+' sign. Empty text is rejected only when allowEmpty is false.
			if ((!allowEmpty && empty) || len > maxLength)
			{
				throw new ParseException("Invalid length", len - 1);
			}
			
			/* Valid: "+1", "+2", ... 
			 * Invalid: '-', "1+2", "0123" */
			if (!empty && signed)
			{
				// Signed text needs a '+' and a first digit other than zero: "+7" passes, "+07"
				// and "+" fail.
				if (len < 2 || value.charAt(0) != '+' || value.charAt(1) == '0')
					throw new ParseException("Invalid format", len);
			}
				
			/* Verify that value only contains digits */
			for (int k = signed ? 1 : 0; k < len; k++)
			{
				char c = value.charAt(k);
				if (c < '0' || c > '9')
					throw new ParseException("Invalid char", k);
			}
			
			// The value is the digits without '+', so "+12" gives "12"; valueToString puts the
			// sign back.
			return value.substring(empty || !signed ? 0 : 1);
		}
	}

	@Override
	public final String valueToString(Object value)
	{
		if (value == null)
			return null;
		else
		{
			String str = value.toString();
			if (signed && !DeviceInfo.isEmpty(str))
				return "+" + str;
			else
				return str;
		}
	}

	
}
