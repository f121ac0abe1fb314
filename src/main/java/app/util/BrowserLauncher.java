package app.util;

import java.awt.Desktop;
import java.net.URI;

import app.log.Log;

/**
 * Opens a web page in the user's browser.
 */
public final class BrowserLauncher
{
	/**
	 * Uses the desktop's browser, else xdg-open; a failure is logged.
	 */
	public static void open(String url)
	{
		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
			else
				new ProcessBuilder("xdg-open", url).start();
		}
		catch (Exception e)
		{
			Log.logErrorWithCause("Cannot open " + url, e);
		}
	}
}
