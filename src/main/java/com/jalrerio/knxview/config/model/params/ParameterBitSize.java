/*
 * Read-only parameter that shows the link size of its communication object in a label; it has no
 * editor and ignores the stored value.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;
import javax.swing.JLabel;

import app.config.model.Parameter;
import knx.project.CommObject;
import knx.project.ConfigNode;
import knx.project.LinkSize;

/**
 * Shows the data size of the communication object it belongs to.
 */
public final class ParameterBitSize extends ParameterSource
{
	private JLabel label;

	public ParameterBitSize(ConfigNode node, Parameter parameter)
	{
		super(node, parameter);
	}

	@Override
	protected final JComponent createComponent()
	{
		label = new JLabel();
		return label;
	}

	@Override
	protected final void showValue(Object value)
	{
		// A node that is not a CommObject, or one without a size, shows a dash.
		LinkSize size = (node instanceof CommObject ? ((CommObject) node).getSize() : null);
		label.setText(size == null ? "-" : size.toString());
	}
}
