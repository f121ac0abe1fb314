/*
 * Offers three unchecked boxes for what to keep: general settings, timers and scenes, each tied to
 * one KeepMode value. Accept and cancel use BaseDialog's shared actions, Enter triggers accept and
 * Escape cancels. isDataValid is not overridden, so accepting always closes. After the modal
 * dialog returns, callers check getCancelled and then read getSelectedOptions.
 */
package ui.dialog;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import app.KeepMode;
import knx.project.Project;
import localization.Translations;

/** Dialog with the project upload options.
 */
public final class ProjectShowOptionsDialog
		extends BaseDialog
{
	private JCheckBox generalBox;
	private JCheckBox timersBox;
	private JCheckBox scenesBox;


	public ProjectShowOptionsDialog(final Frame parent, final Project project)
	{
		super(parent, Translations.translate("upload.project.show_options.title"));

		generalBox = new JCheckBox(Translations.translate("upload.project.keep.general"));
		timersBox = new JCheckBox(Translations.translate("upload.project.keep.timers"));
		scenesBox = new JCheckBox(Translations.translate("upload.project.keep.scenes"));

		final FormLayout formLayout = new FormLayout("fill:pref:grow", "");
		final DefaultFormBuilder fb = new DefaultFormBuilder(formLayout);

		fb.append(generalBox);
		fb.append(timersBox);
		fb.append(scenesBox);

		final JButton saveButton = new JButton(Translations.translate("dialog.accept"));
		saveButton.addActionListener(acceptAction);

		final JButton cancelButton = new JButton(Translations.translate("dialog.cancel"));
		cancelButton.addActionListener(cancelAction);

		final JPanel buttons = ButtonBarFactory.buildCenteredBar(saveButton, cancelButton);

		final JRootPane root = getRootPane();
		root.setLayout(new BorderLayout(0, 20));
		root.setBorder(BorderFactory.createEmptyBorder(10, 25, 10, 25));
		root.add(fb.getPanel(), BorderLayout.CENTER);
		root.add(buttons, BorderLayout.SOUTH);
		root.setDefaultButton(saveButton);

		registerEscapeKey();
	}


	/**
	 * The flag starts true and only acceptDialog clears it, so Escape, cancel or closing the
	 * window all report cancelled.
	 */
	@Override
	public final boolean getCancelled()
	{
		return cancelled;
	}


	/** Returns the selected keep options.
	 * @return Selected keep options.
	 */
	public final EnumSet<KeepMode> getSelectedOptions()
	{
		// Always a fresh set, empty when nothing is checked; for example, general and scenes
		// checked give KEEP_GENERAL and KEEP_SCENES.
		final EnumSet<KeepMode> result = EnumSet.noneOf(KeepMode.class);

		if (generalBox.isSelected())
		{
			result.add(KeepMode.KEEP_GENERAL);
		}
		if (timersBox.isSelected())
		{
			result.add(KeepMode.KEEP_TIMERS);
		}
		if (scenesBox.isSelected())
		{
			result.add(KeepMode.KEEP_SCENES);
		}

		return result;
	}
}
