/*
 * Action that, on any event, asks the about dialog given at construction to show its feature
 * dialog.
 */
package ui.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Asks for one feature line.
 */
final class FeatureAction
		extends AbstractAction
{
	private AboutDialog dialog;


	FeatureAction(final AboutDialog dialog)
	{
		this.dialog = dialog;
	}


	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		dialog.showFeatureDialog();
	}
}
