/*
 * Runs on each timer tick, decrements the dialog's remaining seconds, stops the timer once it
 * reaches zero or less, then refreshes the button.
 */
package ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Updates displayed countdown.
 */
final class CountdownTickListener
		implements ActionListener
{
	private CountdownDialog dialog;


	CountdownTickListener(final CountdownDialog dialog)
	{
		this.dialog = dialog;
	}


	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		if (--dialog.remaining <= 0)
		{
			dialog.timer.stop();
		}
		dialog.updateAcceptButton();
	}
}
