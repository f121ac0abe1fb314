/*
 * Action that shows the owner's project window. It builds the window on the first call and keeps
 * it in the owner frame, so later calls reuse it while the field stays set.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

import ui.dialog.ProjectWindow;

final class OpenWindowAction extends LocalizedAction {
    private MainFrame2 owner;

    OpenWindowAction(MainFrame2 ownerFrame, String title) {
        super(title);
        this.owner = ownerFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (owner.projectWindow == null) {
            owner.projectWindow = new ProjectWindow(owner);
        }
        owner.projectWindow.show();
    }
}
