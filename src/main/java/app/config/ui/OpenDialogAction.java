/*
 * Action that shows the owner's project dialog. It creates the dialog on first use and stores it
 * in the owner, so later calls reuse that instance.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

import ui.dialog.ProjectDialog;

final class OpenDialogAction extends LocalizedAction {
    private MainFrame2 owner;

    OpenDialogAction(MainFrame2 ownerFrame, String title) {
        super(title);
        this.owner = ownerFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (owner.projectDialog == null) {
            owner.projectDialog = new ProjectDialog(owner.controller, owner);
        }
        owner.projectDialog.show();
    }
}
