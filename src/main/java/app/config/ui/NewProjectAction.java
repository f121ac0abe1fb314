/*
 * Action that asks the user a translated yes/no question and has the owner's controller start a
 * new project only when the answer is yes.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import localization.Translations;

final class NewProjectAction extends LocalizedAction {
    private MainFrame2 owner;

    NewProjectAction(MainFrame2 ownerFrame, String title, Icon icon) {
        super(title, icon);
        this.owner = ownerFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String msg = Translations.translate("mainWindow.new.confirm");
        if (FileDialogs.confirmYesNo(owner, msg)) {
            owner.controller.newProject();
        }
    }
}
