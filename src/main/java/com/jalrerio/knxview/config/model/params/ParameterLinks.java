/*
 * Shows the node's value, a list of addresses, as a read-only table across the form's full width
 * with no label. The parameter text gives the column headings, and each refresh replaces every
 * row.
 */
package com.jalrerio.knxview.config.model.params;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import app.config.model.Parameter;
import app.config.ui.ConditionalValue;
import knx.project.Address;
import knx.project.ConfigNode;
import ui.dialog.ReadOnlyTableModel;
import localization.Translations;

/**
 * Table of the addresses linked to a communication object. The text "*a,b" names the columns.
 */
public final class ParameterLinks extends ParameterSource
{
	private DefaultTableModel model;

	public ParameterLinks(ConfigNode node, Parameter parameter)
	{
		super(node, parameter);
	}

	@Override
	public final int getLayoutType()
	{
		return 3;
	}

	@Override
	public final String getLabel()
	{
		return null;
	}

	@Override
	protected final JComponent createComponent()
	{
		// substring(1) drops the leading '*', so "*a,b" gives the keys "a" and "b", each
		// translated into a column heading.
		String[] keys = parameter.getText().substring(1).split(",");
		Object[] columns = new Object[keys.length];
		for (int i = 0; i < keys.length; i++)
			columns[i] = Translations.translate(keys[i]);
		model = new ReadOnlyTableModel(null);
		model.setColumnIdentifiers(columns);
		JTable table = ConditionalValue.setUpTable(new JTable(model));
		// The table asks for room for six rows before it scrolls.
		table.setPreferredScrollableViewportSize(new java.awt.Dimension(300, 6 * table.getRowHeight()));
		return new JScrollPane(table);
	}

	@Override
	protected final void showValue(Object value)
	{
		// Clearing first drops the rows of the earlier value; a null value leaves the table empty.
		model.setRowCount(0);
		if (value != null)
		{
			for (Address address : (List<Address>) value)
				model.addRow(new Object[] { address.getAddressText(), address.getName() });
		}
	}
}
