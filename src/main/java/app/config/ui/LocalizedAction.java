package app.config.ui;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import device.install.DeviceInfo;

/*
 * Action whose text is set from a localization key.
 *
 */
abstract class LocalizedAction extends AbstractAction
{
	LocalizedAction(String key)
	{
		DeviceInfo.setActionText(this, key);
	}

	LocalizedAction(String key, Icon icon)
	{
		// The icon goes into SMALL_ICON after the key sets the text.
		this(key);
		putValue(SMALL_ICON, icon);
	}
}
