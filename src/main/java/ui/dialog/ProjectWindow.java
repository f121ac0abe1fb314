/*
 * Non-modal window listing, for a fixed set of sections, the current project's usage and limit. A
 * summary line gives the exported size against the platform's size limit and the firmware level
 * the project needs. The table is rebuilt from the controller's project on every refresh, and
 * refresh runs each time the window is shown.
 */
package ui.dialog;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import app.MainController;
import app.config.ui.MainFrame2;
import knx.project.Project;
import knx.project.SectionLimits;
import localization.Translations;

/** Window with the project's use of the platform: sections against their limits, the size of the
 * project file and the firmware level it needs.
 */
public final class ProjectWindow
		extends JDialog
{
	/**
	 * Translation keys naming the rows in display order. Each key is also passed to usageOf and
	 * limitOf.
	 */
	private static final String[] sections = { "sectionId.zone", "sectionId.page", "sectionId.map", "sectionId.scene", "sectionId.sceneObj",
			"sectionId.timerChannel", "sectionId.alarm", "sectionId.camera", "sectionId.doorStation", "sectionId.phonebookEntry",
			"sectionId.sharedVarObj", "sectionId.psimObj", "sectionId.logic", "sectionId.emailNotification", "sectionId.gsmAction",
			"sectionId.gsmNotification" };

	private final MainController controller;
	private final DefaultTableModel model;
	private final JLabel summary = new JLabel();


	public ProjectWindow(final MainFrame2 owner)
	{
		super(owner, Translations.translate("projectWindow.title"), false);
		controller = owner.controller;
		model = new ReadOnlyTableModel(null);
		model.setColumnIdentifiers(new Object[] { Translations.translate("projectWindow.section"), Translations.translate("projectWindow.usage"),
				Translations.translate("projectWindow.limit") });
		final JTable table = new JTable(model);
		summary.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(summary, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}


	/** Reads the usage again before showing.
	 */
	@Override
	@Deprecated
	public void show()
	{
		// In AWT, setVisible(true) reaches show(), so overriding show refreshes the table on every
		// showing.
		refresh();
		super.show();
	}


	public final void refresh()
	{
		final Project project = controller.getProjectModel();
		final SectionLimits limits = project.getSectionLimits();
		// Rows are removed first, so a repeated refresh replaces the table instead of appending to
		// it.
		model.setRowCount(0);
		for (final String section : sections)
		{
			model.addRow(new Object[] { Translations.translate(section), limits.usageOf(section), limits.limitOf(section) });
		}
		// The exported size is rounded up to whole KB: 1 byte gives 1, 1024 gives 1, 1025 gives 2
		// and 0 gives 0. The HTML label allows the line break between size and level.
		summary.setText("<html>" + Translations.format("projectWindow.size", (controller.getExportedSize() + 1023) / 1024, project.getSizeLimits().getLimitKb())
				+ "<br>" + Translations.format("projectWindow.level", project.getCompatibilityLevel().getVersionName()) + "</html>");
	}
}
