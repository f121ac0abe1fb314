/*
 * Starts a group of parameters: layout type 0 shows only its label.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;

import app.config.model.Parameter;
import knx.project.ConfigNode;

/**
 * Titled separator between groups of parameters; it holds no value.
 */
public final class ParameterSeparator extends ParameterSource
{
	public ParameterSeparator(ConfigNode node, Parameter parameter)
	{
		super(node, parameter);
	}

	@Override
	public final int getLayoutType()
	{
		return 0;
	}

	@Override
	protected final JComponent createComponent()
	{
		// With no component, refresh returns at once, so showValue is never called.
		return null;
	}

	@Override
	protected final void showValue(Object value)
	{
	}
}
