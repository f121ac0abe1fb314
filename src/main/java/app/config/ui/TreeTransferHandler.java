/*
 * Drag and drop support for the configuration tree. getSelectedNode offers the base
 * NodeTransferHandler the selected node only when it is a CommObject, and null otherwise. On
 * import, a drop carrying addressFlavor onto a CommObject row makes the owner's controller link
 * the dropped Address to that object. objectFlavor goes to the base class, and addressFlavor is
 * checked only on import.
 */
package app.config.ui;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import knx.project.Address;
import knx.project.CommObject;
import transfer.NodeTransferHandler;

final class TreeTransferHandler extends NodeTransferHandler {
    private MainFrame2 owner;
    private DataFlavor addressFlavor;

    TreeTransferHandler(MainFrame2 ownerFrame, DataFlavor objectFlavor, DataFlavor addressFlavor) {
        super(objectFlavor);
        this.owner = ownerFrame;
        this.addressFlavor = addressFlavor;
    }

    @Override
    protected final Object getSelectedNode() {
        Object o = owner.configTree.getSelectionPath().getLastPathComponent();
        return (o instanceof CommObject) ? o : null;
    }

    @Override
    public final boolean canImport(TransferHandler.TransferSupport support) {
        // Paste and other imports that are not drops are refused, so linking happens only by drag
        // and drop.
        if (!support.isDrop()) {
            return false;
        }
        if (!support.isDataFlavorSupported(addressFlavor)) {
            return false;
        }
        JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
        TreePath tp = dl.getPath();
        // Only a drop whose path ends at a CommObject is accepted; a null path is refused.
        return tp != null && tp.getLastPathComponent() instanceof CommObject;
    }

    @Override
    public final boolean importData(TransferHandler.TransferSupport support) {
        // Repeating canImport here makes sure the drop location and the CommObject cast below
        // hold.
        if (!canImport(support)) {
            return false;
        }
        JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
        TreePath tp = dl.getPath();
        CommObject co = (CommObject) tp.getLastPathComponent();
        try {
            Address addr = (Address) support.getTransferable().getTransferData(addressFlavor);
            owner.controller.linkSections(addr, co);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
