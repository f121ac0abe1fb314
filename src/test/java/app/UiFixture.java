/*
 * Test helpers. One gives the shared controller a main window and a new project on the Swing event
 * thread. The other walks the project tree by section type ids.
 */
package app;

import javax.swing.SwingUtilities;

import app.config.ui.MainFrame2;
import knx.project.ConfigNode;

/** The controller with its main window, as start() leaves it, on a new project. */
public final class UiFixture
{
	public static MainController newProject() throws Exception
	{
		MainController controller = MainController.getInstance();
		// The window is made only once, so later calls reuse the same frame; both steps run on the
		// event thread.
		SwingUtilities.invokeAndWait(() -> {
			if (controller.mainFrame == null)
				controller.mainFrame = new MainFrame2(controller);
			controller.newProject();
		});
		return controller;
	}

	/**
	 * Starting at the root, each type id picks the section of that type from the current node's
	 * sections.
	 */
	public static ConfigNode section(MainController controller, String... path)
	{
		ConfigNode node = controller.getProjectModel().getRoot();
		for (String type : path)
			node = (ConfigNode) node.getSections().get(type);
		return node;
	}
}
