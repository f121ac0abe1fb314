/*
 * Swing action that hands the node currently selected in the configuration tree to the presenter's
 * editNode. An empty selection makes it a no-op, and the caller supplies the name and icon.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

import knx.project.ConfigNode;

final class EditNodeAction extends AbstractAction
{
	private MainFrame2 presenter;

	EditNodeAction(MainFrame2 presenter, String name, Icon icon)
	{
		super(name, icon);

		this.presenter = presenter;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		TreePath path = presenter.configTree.getSelectionPath();
		if (path != null)
		{
			presenter.editNode((ConfigNode)path.getLastPathComponent());
		}
	}
}
