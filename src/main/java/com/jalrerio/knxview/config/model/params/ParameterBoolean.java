/*
 * Yes or no parameter edited through a check box: a missing value defaults to false, stored text
 * is parsed and each click writes the box's state back with setValue.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import app.config.model.Parameter;
import expr.ActivationKey;
import knx.project.ConfigNode;

/**
 * Yes or no, shown as a check box.
 */
public final class ParameterBoolean extends ParameterSource
{
	private JCheckBox box;

	public ParameterBoolean(ConfigNode node, Parameter parameter)
	{
		super(node, parameter);
	}

	@Override
	protected final Object emptyValue()
	{
		return Boolean.FALSE;
	}

	@Override
	protected final Object fromText(String text)
	{
		// Boolean.valueOf gives true only for "true" in any case; any other text, and null, gives
		// false.
		return Boolean.valueOf(text);
	}

	@Override
	protected final JComponent createComponent()
	{
		box = new JCheckBox();
		box.addActionListener(e -> setValue(box.isSelected()));
		return box;
	}

	@Override
	protected final void showValue(Object value)
	{
		// The stored value is converted by ActivationKey.toBoolean before it is shown.
		box.setSelected(ActivationKey.toBoolean(value));
	}
}
