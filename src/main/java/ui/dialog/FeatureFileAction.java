/*
 * Action that, on any event, asks the about dialog to show its feature-file dialog over the frame
 * given at construction.
 */
package ui.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Asks for a feature file.
 */
final class FeatureFileAction
		extends AbstractAction
{
	private AboutDialog dialog;
	private JFrame parent;


	FeatureFileAction(final AboutDialog dialog, final JFrame parent)
	{
		this.dialog = dialog;
		this.parent = parent;
	}


	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		dialog.showFeatureFileDialog(parent);
	}
}
