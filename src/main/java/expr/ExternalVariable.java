package expr;

/**
 * A value the project computes, written as %name.
 */
public final class ExternalVariable implements Expression
{
	private String name;

	public ExternalVariable(final String name)
	{
		this.name = name;
	}

	@Override
	public final Object evaluate(final EvalContext ctx)
	{
		return ctx.resolveScript(this.name);
	}

	@Override
	public final String toString()
	{
		return "%" + this.name;
	}
}
