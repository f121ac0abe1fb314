/*
 * Swing action that takes the node selected in the presenter's configuration tree and passes it to
 * removeNode. It does nothing if no node is selected, and the caller supplies the name and icon.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

import knx.project.ConfigNode;

final class RemoveNodeAction extends AbstractAction
{
	private MainFrame2 presenter;

	RemoveNodeAction(MainFrame2 presenter, String name, Icon icon)
	{
		super(name, icon);

		this.presenter = presenter;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		ConfigNode node;
		TreePath path = presenter.configTree.getSelectionPath();
		if (path != null)
		{
			node = (ConfigNode)path.getLastPathComponent();
			presenter.removeNode(node);
		}
	}
}
