/*
 * Sends the window close button of a CountdownDialog to its dismiss method, which closes only
 * after the accept button is enabled.
 */
package ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Listener for closing a countdown dialog.
 */
final class DialogCloseListener
		extends WindowAdapter
{
	private CountdownDialog dialog;


	DialogCloseListener(final CountdownDialog dialog)
	{
		this.dialog = dialog;
	}


	@Override
	public final void windowClosing(final WindowEvent e)
	{
		dialog.dismiss();
	}
}
