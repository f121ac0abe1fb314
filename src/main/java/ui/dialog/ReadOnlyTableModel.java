/*
 * Table model that rejects every cell edit and reports each column's class from its value in row
 * 0, or Object when there are no rows.
 */
package ui.dialog;

import javax.swing.table.DefaultTableModel;

/** Table model in dialog.
 */
public final class ReadOnlyTableModel
		extends DefaultTableModel
{
	public ReadOnlyTableModel(final TableDialog dlg)
	{}


	@Override
	public final boolean isCellEditable(final int row, final int column)
	{
		return false; // Readonly cells
	}


	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final Class getColumnClass(final int columnIndex)
	{
		if (getRowCount() > 0)
		{
			return getValueAt(0, columnIndex).getClass();
		}
		return Object.class;
	}
}
