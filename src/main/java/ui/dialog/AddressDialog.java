/*
 * Creates or edits one group address under a parent address, taking a name and a number from two
 * fields. In add mode the given address becomes the parent and the group is its group's child
 * group. In edit mode the given address is the entry, and its parent and group are looked up from
 * it. A missing number is replaced by the first free one from suggestFreeNumber, and isDataValid
 * must pass before the shared accept action closes the dialog. Callers then read getAddressName
 * and getValue.
 */
package ui.dialog;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.config.ui.FileDialogs;
import knx.project.Address;
import knx.project.AddressGroup;
import localization.Translations;

/** Group address dialog.
 */
public final class AddressDialog
		extends BaseDialog
{
	private JTextField nameField;
	private JTextField valueField;
	private Address entry;
	private Address parentAddress;
	private AddressGroup addressGroup;
	/**
	 * Number at open time, -1 for a new address; isDataValid uses it so an edited address may keep
	 * its own number without a duplicate error.
	 */
	private int originalNumber;


	/** Creates the Dialog.
	 * @param parent Parent frame for the dialog.
	 * @param address Selected address.
	 * @param addingNew {@code true} when user wants to create new address.
	 */
	public AddressDialog(final JFrame parent, final Address address, final boolean addingNew)
	{
		super(parent, Translations.translate("addressDialog.title"));

		String name = "";
		int value = -1;

		if (addingNew)
		{
			this.entry = null;
			this.parentAddress = address;
			this.addressGroup = this.parentAddress.getGroup().getChildGroup();

			// Level name
			name = Translations.translate("group." + addressGroup.getLevelName());
		}
		else
		{
			this.entry = address;
			this.parentAddress = this.entry.getParent();
			this.addressGroup = address.getGroup();

			name = this.entry.getName();
			value = this.entry.getNumber();
		}

		originalNumber = value;

		if (value == -1)
		{
			// -1 marks a new entry here, which starts with a suggested free number instead.
			value = suggestFreeNumber();
		}

		nameField = new JTextField(name);
		valueField = new JTextField(Integer.toString(value));

		final JButton saveButton = new JButton(Translations.translate("dialog.accept"));
		saveButton.addActionListener(acceptAction);

		final JButton cancelButton = new JButton(Translations.translate("dialog.cancel"));
		cancelButton.addActionListener(cancelAction);

		final JPanel buttons = ButtonBarFactory.buildCenteredBar(saveButton, cancelButton);

		final FormLayout formLayout = new FormLayout(
				"right:max(pref;40dlu), 4dlu, fill:max(pref;80dlu):grow",
				"");

		final DefaultFormBuilder fb = new DefaultFormBuilder(formLayout);

		fb.append(Translations.translate("addressDialog.name"), nameField);
		fb.append(Translations.translate("addressDialog.value"), valueField);

		final JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		final BorderLayout layout = new BorderLayout();
		layout.setVgap(20);

		panel.setLayout(layout);
		panel.add(fb.getPanel(), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);

		add(panel);
		// Enter in either field triggers the save button and its validation.
		getRootPane().setDefaultButton(saveButton);
		registerEscapeKey();
	}


	/** Gets the name.
	 * @return Name.
	 */
	public final String getAddressName()
	{
		return nameField.getText();
	}


	/** Gets the value.
	 * @return Value or -1 when the value is not a valid number.
	 */
	public final int getValue()
	{
		try
		{
			// parseInt rejects surrounding spaces, so " 5" also yields -1.
			return Integer.parseInt(valueField.getText());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}


	/** Select a free number.
	 * @return Free number.
	 */
	private int suggestFreeNumber()
	{
		// 0 is reserved
		final boolean first = addressGroup.isZeroReserved() && (parentAddress.getRootNumber() == 0);

		final int end = addressGroup.getMaxValue();

		// The upper bound is inclusive; for example, with zero reserved under root 0 and children
		// 1 and 2 taken, the loop returns 3.
		for (int i = first ? 1 : 0; i <= end; i++)
		{
			if (!parentAddress.hasChild(i))
			{
				return i;
			}
		}
		// When every number is taken the maximum is returned, and isDataValid later reports it as
		// a duplicate.
		return end;
	}


	@Override
	protected final boolean isDataValid()
	{
		String errorCode = null;

		try
		{
			final int value = Integer.parseInt(valueField.getText());

			// Check range
			final int end = addressGroup.getMaxValue();

			if (value < 0 || value > end)
			{
				errorCode = "addressDialog.outOfRange";
				// The message shows the allowed range, for example "0-7" when the maximum is 7.
				FileDialogs.showError(this, Translations.translate(errorCode) + ": 0-" + end);
				return false;
			}

			// Check zero value
			if ((value == 0) && (parentAddress.getRootNumber() == 0)
					&& (addressGroup.isZeroReserved() || (entry != null && entry.isReservedAtZero())))
			{
				// The error text key depends on the group, so each level can explain its own
				// reserved zero.
				errorCode = "addressDialog.reserved." + addressGroup.getCode();
				FileDialogs.showError(this, Translations.translate(errorCode));
				return false;
			}

			// Check duplicate address
			if ((originalNumber != value) && parentAddress.hasChild(value))
			{
				// Reached only when the number changed, or for a new address whose originalNumber
				// is -1.
				FileDialogs.showError(this, Translations.translate("addressDialog.duplicated") + ": " + value);
				return false;
			}
		}
		catch (NumberFormatException ex)
		{
			// Covers empty text, spaces and values outside int range.
			errorCode = "addressDialog.notInteger";
			FileDialogs.showError(this, Translations.translate(errorCode));
			return false;
		}

		return true;
	}
}
