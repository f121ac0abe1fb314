/*
 * Builds an editor whose formatter takes four digits, filling unset positions with '0' and
 * starting at "0000"; a mask that fails to parse is rethrown as IllegalArgumentException.
 */
package format;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import device.install.DeviceInfo;

public final class QuadDigitMaskFormatter extends FormattedEditor
{
	public QuadDigitMaskFormatter(int maxValue)
	{
		MaskFormatter format;
		try
		{
			format = new MaskFormatter(DeviceInfo.repeat('#', 4));
			format.setPlaceholderCharacter('0');
			format.setCommitsOnValidEdit(true);
		} catch (ParseException e)
		{
			throw new IllegalArgumentException(e);
		}
		installFormatter(format, DeviceInfo.repeat('0', 4));
	}
}
