package format;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;
import javax.swing.text.MaskFormatter;

import localization.Translations;

/**
 * Text field editor that installs the suitable formatter for a given
 * type of a group value. These formatters implement constraints on min/max values, proper formatting, etc.
 */
public final class DptEditorFactory extends FormattedEditor
{
	/** Maps DPT names to editor type IDs. */
	private static final Map dptTypes = new HashMap();
	static
	{
		// Keys are DPT names, values are type IDs handled in setType. Several names share an ID,
		// e.g. "DPT5" and "DPT5010" both map to 9.
		dptTypes.put("DPT1", 1);
		dptTypes.put("DPT2", 18);
		dptTypes.put("DPT3", 19);
		dptTypes.put("DPT4", 4);
		dptTypes.put("DPT5", 9);
		dptTypes.put("DPT6", 11);
		dptTypes.put("DPT7", 12);
		dptTypes.put("DPT8", 13);
		dptTypes.put("DPT9", 14);
		dptTypes.put("DPT10", 7);
		dptTypes.put("DPT11", 6);
		dptTypes.put("DPT12", 15);
		dptTypes.put("DPT13", 16);
		dptTypes.put("DPT14", 17);
		dptTypes.put("DPT16", 5);
		/* Additional mappings */
		dptTypes.put("DPT5010", 9);
		dptTypes.put("DPT5001", 8);
		dptTypes.put("DPT5003", 10);
	}

	/**
	 * Returns null for unknown names, and setDataType then keeps the current editor.
	 */
	public static Integer getTypeId(String dptId)
	{
		return (Integer) dptTypes.get(dptId);
	}

	/**
	 * GregorianCalendar months are zero-based, so month 0 is January.
	 */
	private static final Date epoch = new GregorianCalendar(0, 0, 0, 0, 0, 0).getTime();
	private static final Date defaultDate = new GregorianCalendar(2001, 0, 1).getTime();

	private static final DecimalFormat integerFormat = new DecimalFormat("#");
	private static final DecimalFormat decimalFormat;
	private static final SimpleDateFormat timeFormat;
	private static final SimpleDateFormat dateFormat;

	private static final String latin1Chars;
	static
	{
		DecimalFormatSymbols formatSpec = new DecimalFormatSymbols();
		// A fixed '.' separator keeps decimal input independent of the default locale.
		formatSpec.setDecimalSeparator('.');

		decimalFormat = new DecimalFormat("#.##################", formatSpec);

		timeFormat = new SimpleDateFormat(Translations.translate("time.format"));
		// Non-lenient parsing rejects out-of-range fields instead of rolling them over into the
		// next unit.
		timeFormat.setLenient(false);

		dateFormat = new SimpleDateFormat(Translations.translate("date.format"));
		dateFormat.setLenient(false);

		/* Latin1 characters for the byte values 0x00..0xFE */
		byte[] bytes = new byte[256];
		for (int i = 0; i < 255; i++)
			bytes[i] = (byte) i;

		// Used as the set of characters accepted by the single-character editor.
		latin1Chars = new String(bytes, StandardCharsets.ISO_8859_1);
	}

	///////////////////////////////////////////////////////////////////

	/** Whether TextEditors may be empty. */
	private final boolean nullable;
	
	/** Whether empty is to be converted into 'null'. */
	private final boolean emptyAsNull;
	
	/** Stored type ID to avoid duplicate runs of initialization. */
	private int type;

	public DptEditorFactory(boolean nullable)
	{
		this(nullable, false);
	}
	
	public DptEditorFactory(boolean nullable, boolean emptyAsNull)
	{
		this.nullable = nullable;
		this.emptyAsNull = emptyAsNull;
		// type starts at 0, so this call always runs and installs the boolean editor.
		this.setType(1);
	}
	
	public final void setDataType(String dpt)
	{
		Integer typeId = getTypeId(dpt);
		if (typeId != null)
			this.setType(typeId);
	}
	
	public final void setType(int type)
	{
		// Setting the current type again does nothing, so the installed formatter and value are
		// kept.
		if (this.type == type)
			return;
		else
			this.type = type;
		
		switch (type)
		{
		case 1: // boolean
			setIntegerRange(0, 1, null);
			break;
		case 18: // 2 binary digits
			useBinaryEditor(2);
			break;
		case 19: // 4 binary digits
			useBinaryEditor(4);
			break;
		case 4: // single character
			setTextEditor();
			break;
		case 8: // percent
			setIntegerRange(0, 100, "%");
			break;
		case 9: // unsigned byte
			setIntegerRange(0, 0xFF, null);
			break;
		case 10: // angle
			setIntegerRange(0, 360, "\u00b0");
			break;
		case 11: // signed byte
			setIntegerRange(-0x80, 0x7F, null);
			break;
		case 12: // unsigned word
			setIntegerRange(0, 0xFFFF, null);
			break;
		case 13: // signed word
			setIntegerRange(-0x8000, 0x7FFF, null);
			break;
		case 14: // 2-byte float
			setDecimalRange(-671088.64, 670760.96);
			break;
		case 7: // time
			setTimeEditor();
			break;
		case 6: // date
			setDateEditor();
			break;
		case 15: // unsigned long
			// The 'l' suffix makes this a long; as an int, 0xFFFFFFFF would be -1.
			setIntegerRange(0, 0xFFFFFFFFl, null);
			break;
		case 16: // signed long
			// -0x80000000 is evaluated as int and stays Integer.MIN_VALUE, then widens to
			// -2147483648L.
			setIntegerRange(-0x80000000, 0x7FFFFFFF, null);
			break;
		case 17: // 4-byte float
			setDecimalRange(-Float.MAX_VALUE, Float.MAX_VALUE);
			break;
		case 5: // Latin1 string
			setLatin1Editor();
			break;
		default:
			{
				throw new IllegalArgumentException("No editor registered for type " + type);
			}
		}
	}

	/**
	 * Returns a prefix or suffix string.
	 * 
	 * @param type
	 *            ID number
	 * @return Optional pre-/suffix.
	 */
	public static String getUnit(int type)
	{
		// Only types 8 and 10 have a unit, the same suffixes setType uses; all others return null.
		String unit = null;
		switch (type)
		{
		case 8:
			{
				unit = "%";
			}
			break;
		case 10:
			{
				unit = "°";
			}
			break;
		default:
			{
				/* Nothing */
			}
		}

		return unit;
	}

	/* ---------------------------------------------------------------
	 * Editor classes
	 * --------------------------------------------------------------- */

	private void useBinaryEditor(int digits)
	{
		// Values show with suffix "b", e.g. "01b" for 2 digits.
		this.installFormatter(new BinaryMaskFormatter(digits, null, "b"), 0);
	}

	/**
	 * Installs a formatter for integer values.
	 * 
	 * @param minValue
	 *            Minimal allowed value
	 * @param maxValue
	 *            Maximal allowed value
	 * @param unit
	 *            Optional suffix unit
	 */
	private void setIntegerRange(long minValue, long maxValue, String unit)
	{
		PrefixSuffixNumberFormatter format = new PrefixSuffixNumberFormatter(Long.class, integerFormat);
		format.setMinimum(minValue);
		format.setMaximum(maxValue);
		format.setSuffix(unit);
		format.setEmptyAsNull(emptyAsNull);
		this.installFormatter(format, 0L);

		// Set after installFormatter, which clears the tooltip.
		this.setToolTipText(minValue + " ... " + maxValue);
	}

	/**
	 * Installs a formatter for decimal values.
	 * 
	 * @param minValue
	 *            Minimal allowed value
	 * @param maxValue
	 *            Maximal allowed value
	 */
	private void setDecimalRange(double minValue, double maxValue)
	{
		PrefixSuffixNumberFormatter format = new PrefixSuffixNumberFormatter(Double.class, decimalFormat);
		format.setMinimum(minValue);
		format.setMaximum(maxValue);
		format.setEmptyAsNull(emptyAsNull);
		this.installFormatter(format, 0.0);

		this.setToolTipText(minValue + " ... " + maxValue);
	}

	private void setTimeEditor()
	{
		DateFormatter format = new DateFormatter(timeFormat);
		format.setOverwriteMode(false);
		// Lets text that does not parse yet stay in the field while it is being typed.
		format.setAllowsInvalid(true);
		this.installFormatter(format, epoch);
	}

	private void setDateEditor()
	{
		DateFormatter format = new DateFormatter(dateFormat);
		format.setMinimum(new GregorianCalendar(1990, 0, 1).getTime());
		// Month 11 is December, so the range is 1990-01-01 to 2089-12-31.
		format.setMaximum(new GregorianCalendar(2089, 11, 31).getTime());
		format.setOverwriteMode(false);
		format.setAllowsInvalid(true);
		this.installFormatter(format, defaultDate);
	}

	private void setTextEditor()
	{
		MaskFormatter format;
		try
		{
			format = new MaskFormatter("*");
			// One character of any kind; an empty slot shows as a space, matching the default " ".
			format.setPlaceholderCharacter(' ');
			format.setValidCharacters(latin1Chars);
			format.setCommitsOnValidEdit(true);
			this.installFormatter(format, " ");
		} catch (ParseException e)
		{
			/* Nothing */
		}
	}

	private void setLatin1Editor()
	{
		this.installFormatter(new EncodedTextFormatter(14, "iso-8859-1"), "");
	}

	/* --------------------------------------------------------------- */

	@Override
	protected final void installFormatter(JFormattedTextField.AbstractFormatter formatter, Object defaultValue)
	{
		// Only a nullable field without emptyAsNull gets the type's default value. In every other
		// case the base receives null, and with emptyAsNull the value is also cleared to null.
		Object value = nullable && !emptyAsNull ? defaultValue : null;
		super.installFormatter(formatter, value);

		// Clears the tooltip of the previous type; the range setters set a new one after this
		// call.
		this.setToolTipText(null);

		if (nullable && emptyAsNull)
			this.setValue(null);
	}
}
