package com.jalrerio.knxview.config.model.params;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import app.config.model.Parameter;
import app.config.ui.ParameterComboBoxModel;
import knx.project.ConfigNode;

/**
 * One of the values the parameter offers: its options, or the sections its options expression
 * names.
 */
public final class ParameterChoice extends ParameterSource
{
	private JComboBox box;

	public ParameterChoice(ConfigNode node, Parameter parameter)
	{
		super(node, parameter);
	}

	@Override
	protected final JComponent createComponent()
	{
		ParameterComboBoxModel model = new ParameterComboBoxModel();
		model.setSource(this);
		box = new JComboBox(model);
		return box;
	}

	@Override
	protected final void showValue(Object value)
	{
		box.repaint();
	}
}
