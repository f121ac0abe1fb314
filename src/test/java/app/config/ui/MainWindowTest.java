/*
 * Runs the main window's tree actions on the event thread against a new project and checks how the
 * section limits count the results. Adding under pages makes a zone and selects it, copying
 * repeats its name under the next instance id, and deleting lowers the count. Whether cameras can
 * be added depends on the platform, and a new project resets the count to zero. A second test
 * toggles the help viewer and its stored setting, and switches between view and edit mode.
 */
package app.config.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import app.MainController;
import app.UiFixture;
import knx.project.ConfigNode;
import knx.project.SectionLimits;

/** The main window's actions on the project tree, as MainFrame2 joins them. */
class MainWindowTest
{
	/**
	 * Selecting through the tree updates the frame's selectedNode, which the actions work on.
	 */
	private static void select(MainFrame2 frame, ConfigNode node)
	{
		frame.configTree.setSelectionPath(new TreePath(node.getPath()));
	}

	@Test
	void treeActionsKeepTheLimits() throws Exception
	{
		MainController controller = UiFixture.newProject();
		SwingUtilities.invokeAndWait(() -> {
			MainFrame2 frame = controller.getMainFrame();
			SectionLimits limits = controller.getProjectModel().getSectionLimits();
			ConfigNode pages = UiFixture.section(controller, "sectionId.pages");
			select(frame, pages);
			assertEquals(pages, frame.selectedNode);
			// The add action works on the selected node, so pages is selected first; it adds one
			// zone and moves the selection to that zone.
			AddNodeAction add = new AddNodeAction(frame, "add", null);
			add.actionPerformed(null);
			assertEquals(1, limits.usageOf("sectionId.zone"));
			ConfigNode zone = pages.getChildren().get(0);
			assertEquals(zone, frame.selectedNode);
			zone.findParameter("name").setValue("Ground floor");
			// Copy duplicates the selected zone; the copy shows the same name and gets instance id
			// 2.
			new CopyNodeAction(frame).actionPerformed(null);
			assertEquals("Ground floor", pages.getChildren().get(1).toString());
			assertEquals("2", pages.getChildren().get(1).getInstanceId());

			// On platform rc1, three more adds bring the zone count to four; pages is selected
			// again before each add because each add moves the selection.
			controller.getProjectModel().getRoot().findParameter("platform").setValue("rc1");
			for (int i = 0; i < 3; i++)
			{
				select(frame, pages);
				add.actionPerformed(null);
			}
			assertEquals(4, limits.usageOf("sectionId.zone"));
			select(frame, pages.getChildren().get(3));
			// Deleting the fourth zone lowers the count to three.
			new DeleteSelectedAction(frame, "remove", null).actionPerformed(null);
			assertEquals(3, limits.usageOf("sectionId.zone"));

			ConfigNode cameras = UiFixture.section(controller, "sectionId.cameras");
			// On rc1 no camera can be added and the first entry of the cameras menu is disabled;
			// after the switch to hc3 a camera can be added.
			assertFalse(frame.canAdd(cameras));
			assertFalse(frame.createNodeMenu(cameras).getComponent(0).isEnabled());
			controller.getProjectModel().getRoot().findParameter("platform").setValue("hc3");
			assertTrue(frame.canAdd(cameras));

			// The limits object fetched earlier reads zero after the new project, as do the pages.
			new NewProjectAction(frame, "action.new", null).actionPerformed(null);
			assertEquals(0, UiFixture.section(controller, "sectionId.pages").getChildCount());
			assertEquals(0, limits.usageOf("sectionId.zone"));
		});
	}

	@Test
	void helpToggleAndModes() throws Exception
	{
		MainController controller = UiFixture.newProject();
		SwingUtilities.invokeAndWait(() -> {
			MainFrame2 frame = controller.getMainFrame();
			// The action reads its selected state: false hides the viewer and stores false under
			// ui.help.show, and true shows the viewer again.
			ShowHelpAction help = new ShowHelpAction(frame, "action.showHelp", controller.getLicenseStore());
			help.putValue(Action.SELECTED_KEY, Boolean.FALSE);
			help.actionPerformed(null);
			assertFalse(frame.helpViewer.isVisible());
			assertEquals("false", controller.getLicenseStore().getString("ui.help.show"));
			help.putValue(Action.SELECTED_KEY, Boolean.TRUE);
			help.actionPerformed(null);
			assertTrue(frame.helpViewer.isVisible());

			ConfigNode email = UiFixture.section(controller, "sectionId.email");
			select(frame, email);
			// Selecting the email section puts its help text, which mentions SMTP, into the
			// viewer.
			assertTrue(frame.helpViewer.getText().contains("SMTP"));
			// View mode disables the parameter editors, here the SMTP host field, and edit mode
			// enables them again.
			new ViewModeAction(frame, "action.viewMode").actionPerformed(null);
			assertFalse(email.findParameter("smtpHost").getComponent().isEnabled());
			new EditModeAction(frame, "action.editMode").actionPerformed(null);
			assertTrue(email.findParameter("smtpHost").getComponent().isEnabled());
		});
	}
}
