/*
 * Expression node that looks up a named value in the EvalContext on every evaluation and prints as
 * "$name", the form the parser reads.
 */
package expr;

public final class Variable implements Expression
{
	private String name;

	public Variable(final String name)
	{
		this.name = name;
	}

	@Override
	public final Object evaluate(final EvalContext ctx)
	{
		return ctx.resolveValue(this.name);
	}

	@Override
	public final String toString()
	{
		return "$" + this.name;
	}
}
