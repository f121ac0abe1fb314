/*
 * Negates a sub-expression: the operand is evaluated against the same context, converted by
 * ActivationKey.toBoolean, then inverted.
 */
package expr;

/**
 * Boolean negation of a sub-expression.
 */
public final class NotExpression implements Expression
{
	private Expression operand;

	public NotExpression(final Expression operand)
	{
		this.operand = operand;
	}

	@Override
	public final Object evaluate(final EvalContext ctx)
	{
		return !ActivationKey.toBoolean(this.operand.evaluate(ctx));
	}

	@Override
	public final String toString()
	{
		return "!" + this.operand;
	}
}
