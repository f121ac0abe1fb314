/*
 * Action that asks the owner frame to open a file, passing the ESF value of ProjectFileFormat.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

final class EsfAction extends LocalizedAction {
    private MainFrame2 owner;

    EsfAction(MainFrame2 ownerFrame, String id) {
        super(id);
        this.owner = ownerFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.openFileOfType(ProjectFileFormat.ESF);
    }
}
