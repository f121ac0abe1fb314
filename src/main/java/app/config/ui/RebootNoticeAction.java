/*
 * Action that shows a translated information message about a needed reboot, but only when
 * MainFrame2.isRebootNeeded reports one for the owner frame.
 */
package app.config.ui;

import java.awt.event.ActionEvent;

import localization.Translations;

final class RebootNoticeAction extends LocalizedAction {
    private MainFrame2 owner;

    RebootNoticeAction(MainFrame2 ownerFrame, String id) {
        super(id);
        this.owner = ownerFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (MainFrame2.isRebootNeeded(owner)) {
            FileDialogs.showInfo(owner, Translations.translate("mainWindow.rebootNeeded"));
        }
    }
}
