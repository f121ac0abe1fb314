/*
 * Swing action that takes the node selected in the presenter's configuration tree and passes it to
 * the presenter's addNode. With no selection it does nothing.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

import knx.project.ConfigNode;

final class AddNodeAction extends AbstractAction
{
	private MainFrame2 presenter;

	AddNodeAction(MainFrame2 presenter, String name, Icon icon)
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
			presenter.addNode((ConfigNode)path.getLastPathComponent());
		}
	}
}
