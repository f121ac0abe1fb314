/*
 * Handles mouse input on the owner frame's address tree. A popup trigger selects the row under the
 * pointer and shows the menu the owner builds for that address. A double click on a row asks the
 * owner to edit that address.
 */
package app.config.ui;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import knx.project.Address;

/**
 * Adapter for the group address popup menu.
 */
final class AddressPopupAdapter extends PopupMouseAdapter {
    private MainFrame2 owner;

    AddressPopupAdapter(MainFrame2 ownerFrame) {
        this.owner = ownerFrame;
    }

    @Override
    protected final void onPopupTrigger(MouseEvent evt) {
        final TreePath tp = owner.addressTree.getPathForLocation(evt.getX(), evt.getY());
        owner.addressTree.setSelectionPath(tp);
        // A click outside any row gives a null path, so null is passed to createAddressMenu and
        // the tree selection is cleared.
        var address = (Address) (tp == null ? null : tp.getLastPathComponent());
        JPopupMenu jpm = owner.createAddressMenu(address);
        jpm.show(evt.getComponent(), evt.getX(), evt.getY());
    }

    @Override
    protected final void onDoubleClick(MouseEvent evt) {
        final TreePath tp = owner.addressTree.getPathForLocation(evt.getX(), evt.getY());
        if (tp != null) {
            owner.editAddress((Address) tp.getLastPathComponent());
        }
    }
}
