package app.config.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Leaves closing the window to the frame's exitApplication.
 */
final class MainFrameWindowListener extends WindowAdapter
{
	private MainFrame frame;

	MainFrameWindowListener(MainFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void windowClosing(WindowEvent e)
	{
		frame.exitApplication();
	}
}
