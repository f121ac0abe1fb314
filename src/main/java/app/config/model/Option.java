/*
 * Holds one selectable value of a parameter, with optional display text, an if condition and a
 * default flag; getLabel falls back to the value when no text was set.
 */
package app.config.model;

import expr.Expression;

public final class Option
{
	private String value;
	private String text;
	private boolean defaultOption;
	private Expression condition;

	public Option(String value)
	{
		this.value = value;
	}

	public final String getValue()
	{
		return value;
	}

	public final String getLabel()
	{
		return text != null ? text : value;
	}

	public final void setText(String text)
	{
		this.text = text;
	}

	public final Expression getCondition()
	{
		return condition;
	}

	public final void setCondition(Expression condition)
	{
		this.condition = condition;
	}

	public final boolean isDefaultOption()
	{
		return defaultOption;
	}

	public final void setDefaultOption(boolean defaultOption)
	{
		this.defaultOption = defaultOption;
	}
}
