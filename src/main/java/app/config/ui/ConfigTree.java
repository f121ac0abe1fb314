/*
 * Swing tree of configuration nodes that starts without a model, allows one selected path at a
 * time, draws node icons and runs a listener before nodes expand. Recursive expand or collapse
 * walks the model from its root. Drag-and-drop autoscroll uses a 15-pixel band inside the visible
 * area.
 */
package app.config.ui;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import localization.Translations;

/*
 * Configuration tree component.
 *
 */
public final class ConfigTree extends JTree implements Autoscroll
{
	public ConfigTree()
	{
		super((TreeModel)null);
		setLargeModel(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addTreeWillExpandListener(new ConfigTreeWillExpandListener(this));
		setCellRenderer(new IconTreeCellRenderer());
	}

	public final void setAllExpanded(boolean expand)
	{
		Object root;
		
		root = getModel().getRoot();
		setSubtreeExpanded(new TreePath(root), expand);
	}

	/**
	 * Children are handled before the node itself, so on collapse the deepest paths close first
	 * and the starting path closes last.
	 */
	private void setSubtreeExpanded(TreePath path, boolean expand)
	{
		int i, count;
		TreeModel model;
		Object node;

		model = getModel();
		node = path.getLastPathComponent();

		count = model.getChildCount(node);
		for (i = 0; i < count; i++)
		{
			setSubtreeExpanded(path.pathByAddingChild(model.getChild(node, i)), expand);
		}

		if (expand)
		{
			expandPath(path);
		}
		else
		{
			collapsePath(path);
		}
	}

	public final Action createExpandCollapseAction(boolean expand)
	{
		Action action;
		String actionKey;

		actionKey = expand ? "action.expand" : "action.collapse";
		
		action = new ExpandCollapseAction(this, Translations.translate(actionKey), expand);

		return action;
	}

	/**
	 * Shifts the visible rectangle by the distance p has entered the 15-pixel edge band. For
	 * example, with visible x of 100 and p.x of 105, r.x becomes 100 - (15 - 5) = 90, a 10-pixel
	 * scroll to the left.
	 */
	@Override
	public final void autoscroll(Point p)
	{
        Rectangle r = getVisibleRect();
        if (p.x < (r.x + 15))
        {
            r.x -= 15 - (p.x - r.x);
        }
        else if (p.x > ((r.x + r.width) - 15))
        {
            r.x += 15 - ((r.x + r.width) - p.x);
        }
        if (p.y < (r.y + 15))
        {
            r.y -= 15 - (p.y - r.y);
        }
        else if (p.y > ((r.y + r.height) - 15))
        {
            r.y += 15 - ((r.y + r.height) - p.y);
        }
        scrollRectToVisible(r);
	}

	@Override
	public final Insets getAutoscrollInsets()
	{
        Rectangle r = getBounds();
        Rectangle b = getVisibleRect();
        // Insets are measured from the full bounds, so the 15-pixel band lies along the edges of
        // the visible viewport rather than the tree's outer edges.
        Insets insets = new Insets(b.y + 15, b.x + 15, r.height - b.height - b.y + 15, r.width - b.width - b.x + 15);
        return insets;
	}
}
