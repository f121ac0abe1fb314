/*
 * Swing action with no name or icon that passes the node selected in the presenter's configuration
 * tree to copyNode. It does nothing when no node is selected.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import knx.project.ConfigNode;

final class CopyNodeAction extends AbstractAction
{
	private MainFrame2 presenter;

	CopyNodeAction(MainFrame2 presenter)
	{
		super();

		this.presenter = presenter;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		TreePath path = presenter.configTree.getSelectionPath();
		if (path != null)
		{
			presenter.copyNode((ConfigNode)path.getLastPathComponent());
		}
	}
}
