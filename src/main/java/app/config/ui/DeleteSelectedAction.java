/*
 * Action that hands the configuration tree's selected node to the owner frame's removeNode; with
 * nothing selected it does nothing.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

import knx.project.ConfigNode;

final class DeleteSelectedAction extends AbstractAction {
    private MainFrame2 owner;

    DeleteSelectedAction(MainFrame2 ownerFrame, String title, Icon icon) {
        super(title, icon);
        this.owner = ownerFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        TreePath path = owner.configTree.getSelectionPath();
        if (path != null) {
            // The cast requires the selected tree node to be a ConfigNode.
            owner.removeNode((ConfigNode) path.getLastPathComponent());
        }
    }
}
