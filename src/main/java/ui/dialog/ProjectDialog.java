package ui.dialog;

import javax.swing.JDialog;

import app.MainController;
import app.config.ui.MainFrame2;

// SKELETON
public final class ProjectDialog extends JDialog
{
	public ProjectDialog(MainController controller, MainFrame2 owner)
	{
		super(owner);
	}
}
