package com.jalrerio.knxview.config.model.params;

import javax.swing.JButton;
import javax.swing.JComponent;

import app.config.model.Parameter;
import knx.project.ConfigNode;

/**
 * Button that runs the parameter's trigger, such as sending a test email; it holds no value.
 */
public final class ParameterButton extends ParameterSource
{
	public ParameterButton(ConfigNode node, Parameter parameter)
	{
		super(node, parameter);
	}

	@Override
	public final int getLayoutType()
	{
		return 5;
	}

	@Override
	protected final JComponent createComponent()
	{
		JButton button = new JButton(getLabel());
		button.addActionListener(e -> node.getSectionModel().getLoader().applyUpdate(parameter.getTrigger(), this));
		return button;
	}

	@Override
	protected final void showValue(Object value)
	{
	}
}
