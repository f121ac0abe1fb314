package ui.dialog;

import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;

import app.AppSettings;
import app.MainController;
import app.config.ui.FileDialogs;
import app.config.ui.Icons;
import app.util.BrowserLauncher;
import com.jalrerio.knxview.config.AppConfig;
import com.jalrerio.knxview.config.AppInfo;
import device.install.DeviceInfo;
import localization.Translations;
import ui.layout.SpacerFactory;

/** About dialog.
 */
public final class AboutDialog
		extends BaseDialog
{
	/** Creates the Dialog.
	 * @param parent Parent frame.
	 */
	public AboutDialog(final JFrame parent)
	{
		super(parent, Translations.translate("aboutDialog.title"));

		final Action featureAction = new FeatureAction(this);
		final Action featureFileAction = new FeatureFileAction(this, parent);

		// Ctrl+Shift+F and Ctrl+Shift+I open the feature dialogs
		final KeyStroke dialogKey = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
		final KeyStroke fileDialogKey = KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);

		// WHEN_IN_FOCUSED_WINDOW fires the shortcuts wherever focus sits inside the dialog; the
		// input map only yields names, so the action map entries below must use the same strings.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(dialogKey, "featureDialog");
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(fileDialogKey, "featureFileDialog");
		getRootPane().getActionMap().put("featureDialog", featureAction);
		getRootPane().getActionMap().put("featureFileDialog", featureFileAction);

		// Logo
		final JLabel logo = new JLabel(Icons.getIcon("about_" + AppConfig.getInstance().getEdition() + ".png"));

		// Info
		final String url = AppConfig.getInstance().getWebsite();
		final String urlShort = url.replaceFirst("^https?://", "");

		// The anchor's href is just "#"; the listener ignores the event's target and opens the
		// configured website instead.
		final String html = "<html><b>" + Translations.translate("app.name") + " " + AppInfo.VERSION + "</b><br>" + Translations.translate("app.description")
				+ "<br><br><b><a href=\"#\">" + urlShort + "</a></b><br><br><br>"
				+ Translations.format("app.copyright", AppInfo.COPYRIGHT) + "<br><br><br><small>"
				+ Translations.format("app.date", AppInfo.BUILD_DATE) + "</small><br></html>";

		final JEditorPane info = DeviceInfo.createHtmlPane(html);
		info.addHyperlinkListener((HyperlinkEvent e) ->
		{
			// Hyperlink listeners also receive ENTERED and EXITED events on hover, so only
			// ACTIVATED, a click, opens the browser.
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			{
				BrowserLauncher.open(url);
			}
		});
		info.setBackground(Color.white);
		info.setBorder(BorderFactory.createEmptyBorder(8, 16, 8, 16));

		// Button
		final JButton button = new JButton(Translations.translate("dialog.accept"));
		// AboutDialog keeps BaseDialog's isDataValid, so this button simply closes the dialog as
		// accepted.
		button.addActionListener(acceptAction);

		// Content
		final JPanel content = new JPanel();
		content.setLayout(new BorderLayout());
		content.setBackground(Color.white);
		content.add(logo, BorderLayout.WEST);
		content.add(info, BorderLayout.CENTER);
		content.add(SpacerFactory.createSpacer(450), BorderLayout.NORTH);
		content.add(new JSeparator(), BorderLayout.SOUTH);

		final JPanel buttonPanel = ButtonBarFactory.buildCenteredBar(button);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		mainPanel.add(content, BorderLayout.NORTH);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		registerEscapeKey();

		getContentPane().add(mainPanel);
		// pack runs before setLocationRelativeTo so centering uses the final size.
		pack();
		setLocationRelativeTo(parent);
	}


	/** Applies one feature option line.
	 * @param line Option line.
	 * @return Option successfully applied.
	 */
	static boolean applyOptionLine(final String line)
	{
		// Trimming keeps surrounding spaces, including trailing ones in file lines, out of the
		// name and out of the first-character test.
		final String l = line.trim();

		// Lines rejected here are not stored and return false, so the file import does not count
		// them; it also guarantees charAt(0) below has a character.
		if (DeviceInfo.isEmpty(l))
		{
			return false;
		}

		String name;
		String value;

		if (l.charAt(0) == '-')
		{
			// Remove dash
			name = l.substring(1);
			// Option is cleared
			value = null;
		}
		else
		{
			name = l;
			// Option "on"
			value = "1";
		}

		// Examples: "beta" gives name beta and value 1; "-beta" gives value null; "level=3" gives
		// level and 3; "-level=3" also gives 3, because the part after '=' replaces whatever the
		// dash chose.
		final int p = name.indexOf('=');
		if (p != -1)
		{
			value = name.substring(p + 1).trim();
			name = name.substring(0, p).trim();
		}

		// An empty right side, as in "level=", is turned into null, the same as a dash line.
		if ("".equals(value))
		{
			value = null;
		}

		// Store the option
		final AppSettings settings = MainController.getInstance().getLicenseStore();
		settings.setProperty(name, value);

		// Returns true for every line that passes the blank check, including one such as "=5"
		// whose name is empty.
		return true;
	}


	/** Asks the user for one feature option line and applies it.
	 */
	void showFeatureDialog()
	{
		// showInputDialog returns null when the user cancels, and then nothing is applied; the
		// result of applyOptionLine is not used here.
		final String line = JOptionPane.showInputDialog(this, Translations.translate("aboutDialog.featureName"),
				Translations.translate("aboutDialog.features"), JOptionPane.QUESTION_MESSAGE);
		if (line != null)
		{
			applyOptionLine(line);
		}
	}


	/** Lets the user choose a feature file and applies all its lines.
	 * @param parent Parent frame.
	 */
	void showFeatureFileDialog(final JFrame parent)
	{
		// A null result ends the method without any message.
		final File file = FileDialogs.chooseOpenFile(parent, "features");
		if (file == null)
		{
			return;
		}

		if (!file.exists())
		{
			FileDialogs.showError(parent, Translations.translate("aboutDialog.featureFile.fileNotFound"));
			return;
		}

		BufferedReader reader = null;
		try
		{
			int count = 0;
			// ISO-8859-1 maps every byte to one character, so no byte sequence can fail decoding.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1));
			String line;
			// Lines applied before an IOException stay stored even though the summary is then
			// replaced by the error message.
			while ((line = reader.readLine()) != null)
			{
				if (applyOptionLine(line))
				{
					count++;
				}
			}
			FileDialogs.showInfo(parent, Translations.format("aboutDialog.featureFile.summary", count));
		}
		catch (IOException e)
		{
			FileDialogs.showError(parent, Translations.translate("aboutDialog.featureFile.ioError"));
		}
		finally
		{
			// reader is still null when opening the stream failed; closing in finally releases the
			// file on both paths, and a close failure is ignored because the outcome was already
			// reported.
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					// Ignore close failure
				}
			}
		}
	}
}
