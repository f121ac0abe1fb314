/*
 * Tree cell renderer that keeps the default label rendering, then sets each node's icon from its
 * section id through Icons. A selected cell's colors depend on focus: when focused it uses the
 * look-and-feel selection background; when unfocused it uses plain text color on the system
 * control color.
 */
package app.config.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import knx.project.ConfigNode;

final class IconTreeCellRenderer extends DefaultTreeCellRenderer
{
	private Color selectionBackground = UIManager.getColor("Tree.selectionBackground"); 

	IconTreeCellRenderer()
	{
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value,
		boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		ConfigNode node;
		Icon icon;

		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		// Every value is cast to ConfigNode, so the tree model must hold only ConfigNode objects.
		node = (ConfigNode)value;

		icon = Icons.getNodeIcon(node);
		setIcon(icon);
		if (selected)
		{
			// without focus: plain text color
			if (!hasFocus) setForeground(SystemColor.textText);
			// receives focus: normal selection background
			// loses focus: highlighted with neutral color
			setBackgroundSelectionColor(hasFocus ? selectionBackground : SystemColor.control);
		}
		return this;
	}
}
