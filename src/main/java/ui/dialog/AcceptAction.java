/*
 * Swing action that closes a BaseDialog as accepted only when its isDataValid passes, calling
 * onAccept before the dialog is hidden.
 */
package ui.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Accepts the dialog.
 */
final class AcceptAction
		extends AbstractAction
{
	private BaseDialog dialog;


	AcceptAction(final BaseDialog dialog)
	{
		this.dialog = dialog;
	}


	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		if (dialog.isDataValid())
		{
			dialog.onAccept();
			dialog.acceptDialog();
		}
	}
}
