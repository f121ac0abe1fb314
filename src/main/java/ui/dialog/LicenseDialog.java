package ui.dialog;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import localization.Translations;

/** Activation dialog: shows the system id and takes the activation key.
 */
public final class LicenseDialog
		extends BaseDialog
{
	private JTextField keyField;


	/** Creates the dialog.
	 * @param parent Parent frame.
	 * @param systemId System id of this machine, which the activation key is made for.
	 */
	public LicenseDialog(final Frame parent, final String systemId)
	{
		super(parent, Translations.translate("license.title"));

		final JTextField idField = new JTextField(systemId);
		idField.setEditable(false);
		keyField = new JTextField(36);

		final FormLayout formLayout = new FormLayout("right:pref, 4dlu, fill:max(pref;200dlu):grow", "");
		final DefaultFormBuilder fb = new DefaultFormBuilder(formLayout);
		fb.append(new JLabel(Translations.translate("license.message")), 3);
		fb.nextLine();
		fb.append(Translations.translate("license.systemId"), idField);
		fb.append(Translations.translate("license.key"), keyField);

		final JButton acceptButton = new JButton(Translations.translate("dialog.accept"));
		acceptButton.addActionListener(acceptAction);
		final JButton cancelButton = new JButton(Translations.translate("dialog.cancel"));
		cancelButton.addActionListener(cancelAction);

		final JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(fb.getPanel(), BorderLayout.CENTER);
		panel.add(ButtonBarFactory.buildCenteredBar(acceptButton, cancelButton), BorderLayout.SOUTH);

		add(panel);
		getRootPane().setDefaultButton(acceptButton);
		registerEscapeKey();
	}


	/** Gets the key the user entered.
	 * @return Entered key, without surrounding blanks.
	 */
	public final String getEnteredKey()
	{
		return keyField.getText().trim();
	}
}
