package app.config.ui;

import javax.swing.JFrame;

/*
 * Application's main window.
 *
 */
public class MainFrame extends JFrame
{
	/*
	 * Constructor. Initializes frame icon, close behavior,
	 * and window listener.
	 */
	public MainFrame()
	{
		setIconImages(Icons.frameIcons);

		/*
		 * Define behavior when user hits Alt-F4 or clicks the 'x' button.
		 */
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// With DO_NOTHING_ON_CLOSE, closing is left entirely to this listener; without it the
		// window stays open.
		addWindowListener(new MainFrameWindowListener(this));
	}   // MainFrame()

	/*
	 * Exits the application.
	 * Default: exit application; subclasses may override.
	 */
	protected void exitApplication()
	{
		System.exit(0);
	}
}
