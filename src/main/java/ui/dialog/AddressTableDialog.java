/*
 * Table dialog that lists the device entries of an import with their address, group path and name,
 * and tells whether the user accepted them.
 */
package ui.dialog;

import java.awt.Frame;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import knx.project.DeviceEntry;
import localization.Translations;

/** Shows the addresses of an import before they are added.
 */
public final class AddressTableDialog
		extends TableDialog
{
	private final List entries;


	public AddressTableDialog(final Frame parent, final List entries)
	{
		super(parent, Translations.translate("address.import.title"));
		this.entries = entries;
		initTableLayout(3);
	}


	@Override
	protected final JTable createTable()
	{
		final DefaultTableModel model = createTableModel();
		model.setColumnIdentifiers(new Object[] { Translations.translate("commObj.addresses.address"), Translations.translate("address.import.groups"),
				Translations.translate("generic.name") });
		for (final DeviceEntry entry : (List<DeviceEntry>) entries)
		{
			final String[] names = entry.getNames();
			final StringBuilder groups = new StringBuilder();
			// All names but the last are joined with " / ", so names A, B, C give "A / B". A
			// single name, or none, leaves the group empty.
			for (int i = 0; i < names.length - 1; i++)
			{
				groups.append(i > 0 ? " / " : "").append(names[i]);
			}
			// Internal entries show "i" followed by their address. Other entries show their
			// address text.
			model.addRow(new Object[] { entry.isInternal() ? "i" + entry.getAddress() : entry.getAddressText(), groups.toString(), entry.getName() });
		}
		return new JTable(model);
	}


	/** Shows the dialog modally.
	 * @return Import accepted by the user.
	 */
	public final boolean confirm()
	{
		setModal(true);
		showDialog();
		return !getCancelled();
	}
}
