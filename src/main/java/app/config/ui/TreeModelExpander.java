/*
 * Tree model listener tied to the owner frame. When nodes are removed, it clears the owner's
 * selection if the selected node is one of them. When nodes are inserted, it expands the matching
 * tree so the new nodes become visible, unless the controller reports that it is busy.
 */
package app.config.ui;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import knx.project.Address;
import knx.project.ConfigNode;

final class TreeModelExpander implements TreeModelListener {
    private MainFrame2 owner;

    TreeModelExpander(MainFrame2 ownerFrame) {
        this.owner = ownerFrame;
    }

    @Override
    public final void treeStructureChanged(TreeModelEvent event) {
        // nothing to do
    }

    @Override
    public final void treeNodesChanged(TreeModelEvent event) {
        // nothing to do
    }

    @Override
    public final void treeNodesRemoved(TreeModelEvent event) {
        for (Object n : event.getChildren()) {
            if (n == owner.selectedNode) {
                owner.setSelectedNode(null);
            }
        }
    }

    @Override
    public final void treeNodesInserted(TreeModelEvent event) {
        if (owner.controller.isBusy()) {
            return;
        }

        for (Object o : event.getChildren()) {
            // Address nodes belong to the address tree, and every other node belongs to the
            // configuration tree.
            var tree = o instanceof Address ? owner.addressTree : owner.configTree;
            var node = (ConfigNode) o;
            // A leaf cannot be expanded, so its parent's path is expanded to reveal it. For
            // example, a new leaf under a group expands that group, while a new node with children
            // expands itself.
            var n = node.isLeaf() && node.getParent() != null ? (ConfigNode) node.getParent() : node;
            TreePath tp = new TreePath(n.getPath());
            tree.expandPath(tp);
        }
    }
}
