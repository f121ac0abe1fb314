/*
 * Asks whether an import adds to or replaces existing data, using an OK/Cancel option pane with
 * two radio buttons, add preselected. chooseImportMode must run first; getCancelled and
 * getReplaceMode only return what it stored, and both are false before that.
 */
package ui.dialog;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import localization.Translations;

/** Asks the user for the import mode.
 */
public final class ImportModeChooser
{
	private Frame parent;
	private boolean cancelled;
	private boolean replaceMode;


	public ImportModeChooser(final Frame parent)
	{
		this.parent = parent;
	}


	/** Shows the modal dialog asking the user about import mode.
	 * Stores the user response for later use.
	 */
	public final void chooseImportMode()
	{
		final Insets margin = new Insets(4, 4, 4, 4);
		final JRadioButton addMode = new JRadioButton(Translations.translate("address.import.add"));
		addMode.setMargin(margin);
		final JRadioButton replaceData = new JRadioButton(Translations.translate("address.import.replace"));
		replaceData.setMargin(margin);
		// The ButtonGroup keeps the two choices exclusive, so exactly one stays selected.
		final ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(addMode);
		modeGroup.add(replaceData);

		final JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
		radioPanel.add(addMode);
		radioPanel.add(replaceData);

		addMode.setSelected(true);

		final int confirmNumber = JOptionPane.showConfirmDialog(
				parent,
				radioPanel,
				Translations.translate("address.import.title"),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);

		// Any result other than OK_OPTION counts as cancelled, including closing the window.
		cancelled = confirmNumber != JOptionPane.OK_OPTION;
		// Stored even when cancelled; callers tell the cases apart through getCancelled.
		replaceMode = replaceData.isSelected();
	}


	public final boolean getCancelled()
	{
		return cancelled;
	}


	public final boolean getReplaceMode()
	{
		return replaceMode;
	}
}
