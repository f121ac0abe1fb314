package expr;

import app.MainController;

/**
 * An application setting, written as @global:name. It is true when the setting is set.
 */
public final class GlobalVariable implements Expression
{
	private String name;

	public GlobalVariable(final String name)
	{
		this.name = name;
	}

	@Override
	public final Object evaluate(final EvalContext ctx)
	{
		return MainController.getInstance().getLicenseStore().isSet(this.name);
	}

	@Override
	public final String toString()
	{
		return "@global:" + this.name;
	}
}
