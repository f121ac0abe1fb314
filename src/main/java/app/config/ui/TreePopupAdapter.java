/*
 * Shows the owner's node menu for the configuration tree. On a popup trigger it selects the row
 * under the pointer, or clears the selection when there is no row, and passes that node or null to
 * createNodeMenu.
 */
package app.config.ui;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import knx.project.ConfigNode;

/**
 * Adapter for the configuration tree popup menu.
 */
final class TreePopupAdapter extends PopupMouseAdapter {
    private MainFrame2 owner;

    TreePopupAdapter(MainFrame2 ownerFrame) {
        this.owner = ownerFrame;
    }

    @Override
    protected final void onPopupTrigger(MouseEvent evt) {
        final TreePath tp = owner.configTree.getPathForLocation(evt.getX(), evt.getY());
        owner.configTree.setSelectionPath(tp);
        var item = tp == null ? null : (ConfigNode) tp.getLastPathComponent();
        JPopupMenu jpm = owner.createNodeMenu(item);
        jpm.show(evt.getComponent(), evt.getX(), evt.getY());
    }
}
