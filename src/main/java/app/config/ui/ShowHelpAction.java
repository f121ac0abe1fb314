package app.config.ui;

import java.awt.event.ActionEvent;

import javax.swing.JSplitPane;

import app.AppSettings;

final class ShowHelpAction extends LocalizedAction {
    private MainFrame2 owner;
    private AppSettings bundle;

    ShowHelpAction(MainFrame2 ownerFrame, String id, AppSettings settings) {
        super(id);
        this.owner = ownerFrame;
        this.bundle = settings;
        // The toggle starts from the stored "ui.help.show" setting.
        putValue(SELECTED_KEY, bundle.getBoolean("ui.help.show"));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Shows or hides the help viewer and stores the choice for the next start.
        boolean show = Boolean.TRUE.equals(getValue(SELECTED_KEY));
        HelpViewer viewer = owner.helpViewer;
        viewer.setVisible(show);
        // The split pane moved its divider to the bottom while the viewer was hidden.
        if (show)
            ((JSplitPane) viewer.getParent()).resetToPreferredSizes();
        viewer.getParent().revalidate();
        bundle.setProperty("ui.help.show", Boolean.toString(show));
    }
}
