/*
 * Menu action that expands or collapses every node of one config tree, the direction fixed when
 * the action is built.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Expands or collapses the whole tree.
 */
final class ExpandCollapseAction extends AbstractAction
{
	private ConfigTree tree;
	private boolean expand;

	ExpandCollapseAction(ConfigTree tree, String name, boolean expand)
	{
		super(name);
		this.tree = tree;
		this.expand = expand;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		tree.setAllExpanded(expand);
	}
}
