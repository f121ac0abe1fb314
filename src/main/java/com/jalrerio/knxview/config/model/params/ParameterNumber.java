package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import app.config.model.Parameter;
import knx.project.ConfigNode;
import localization.Translations;

/**
 * Whole number between the parameter's min and max; its format names the unit.
 */
public final class ParameterNumber extends ParameterSource
{
	private JSpinner spinner;

	public ParameterNumber(ConfigNode node, Parameter parameter)
	{
		super(node, parameter);
	}

	private int min()
	{
		return parameter.getMin() == null ? 0 : parameter.getMin().intValue();
	}

	private int max()
	{
		return parameter.getMax() == null ? Integer.MAX_VALUE : parameter.getMax().intValue();
	}

	@Override
	protected final Object emptyValue()
	{
		return Integer.valueOf(min());
	}

	@Override
	protected final Object fromText(String text)
	{
		return Integer.valueOf(text);
	}

	@Override
	protected final JComponent createComponent()
	{
		spinner = new JSpinner(new SpinnerNumberModel(min(), min(), max(), 1));
		spinner.addChangeListener(e ->
		{
			if (!refreshing)
				setValue(spinner.getValue());
		});
		return spinner;
	}

	@Override
	protected final void showValue(Object value)
	{
		// Legacy projects and computed values may give the number as text.
		try
		{
			spinner.setValue(Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value))));
		}
		catch (IllegalArgumentException e)
		{
			// not a number within the limits: the field keeps what it shows
		}
	}

	@Override
	public final String getUnit()
	{
		return parameter.getFormat() == null ? null : Translations.translate(parameter.getFormat());
	}
}
