/*
 * Action that asks the owner frame to open a file, passing the KNXPROJ value of ProjectFileFormat.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

final class ProjectAction extends LocalizedAction {
    private MainFrame2 owner;

    ProjectAction(MainFrame2 ownerFrame, String id) {
        super(id);
        this.owner = ownerFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.openFileOfType(ProjectFileFormat.KNXPROJ);
    }
}
