/*
 * Action used by cancel buttons and Escape; it calls dismiss, which CountdownDialog overrides to
 * refuse closing before the countdown ends.
 */
package ui.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cancels the dialog.
 */
final class CancelAction
		extends AbstractAction
{
	private BaseDialog dialog;


	CancelAction(final BaseDialog dialog)
	{
		this.dialog = dialog;
	}


	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		dialog.dismiss();
	}
}
