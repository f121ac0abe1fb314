package app.config.ui;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import device.install.DeviceInfo;
import localization.Translations;

/**
 * Shows the help of the selected parameter or node: the translation of its help key.
 */
public final class HelpViewer extends JScrollPane
{
	private final JEditorPane pane;

	public HelpViewer()
	{
		pane = DeviceInfo.createHtmlPane("");
		setViewportView(pane);
		setPreferredSize(new Dimension(300, 110));
	}

	/**
	 * A key without a translation clears the viewer.
	 */
	public final void showHelp(String title, String key)
	{
		String text = (key == null ? null : Translations.getString(key));
		pane.setText(text == null ? "" : "<html><b>" + (title == null ? "" : title) + "</b><br>" + text + "</html>");
		pane.setCaretPosition(0);
	}

	public final String getText()
	{
		return pane.getText();
	}
}
