package app.config.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * Keeps the root of a tree expanded, so its sections never disappear from view.
 */
final class ConfigTreeWillExpandListener implements TreeWillExpandListener
{
	private ConfigTree tree;

	ConfigTreeWillExpandListener(ConfigTree tree)
	{
		this.tree = tree;
	}

	@Override
	public final void treeWillExpand(TreeExpansionEvent event)
	{
	}

	@Override
	public final void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
	{
		if (event.getPath().getPathCount() == 1 && tree.getModel() != null)
			throw new ExpandVetoException(event);
	}
}
