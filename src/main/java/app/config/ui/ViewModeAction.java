/*
 * Action that switches the owner's controller into view mode by passing Project.MODE_VIEW to the
 * object returned by getModes.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

import knx.project.Project;

final class ViewModeAction extends LocalizedAction {
    private MainFrame2 owner;

    ViewModeAction(MainFrame2 ownerFrame, String title) {
        super(title);
        this.owner = ownerFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.controller.getModes().setMode(Project.MODE_VIEW);
    }
}
