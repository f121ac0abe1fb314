/*
 * Reports the configuration tree's newly selected node, or null when the selection empties, to the
 * presenter.
 */
package app.config.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import knx.project.ConfigNode;

final class PrimaryTreeSelectionListener implements TreeSelectionListener
{
	private MainFrame2 presenter;

	PrimaryTreeSelectionListener(MainFrame2 presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void valueChanged(TreeSelectionEvent e)
	{
		TreePath path;
		ConfigNode selectedNode;

		selectedNode = null;
		path = e.getNewLeadSelectionPath();
		if (path != null)
		{
			selectedNode = (ConfigNode)path.getLastPathComponent();
			// Clearing the address tree may fire that tree's listener with null first, so the call
			// below reports this node last.
			presenter.addressTree.clearSelection();
		}
		presenter.onSelectionChanged(selectedNode);
	}
}
