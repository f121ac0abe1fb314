/*
 * Logical or of two sub-expressions, each converted by ActivationKey.toBoolean.
 */
package expr;

/**
 * Short-circuit "or" of two sub-expressions; the result is always a Boolean.
 */
public final class OrExpression implements Expression
{
	private Expression	left;
	private Expression	right;

	public OrExpression(final Expression left, final Expression right)
	{
		this.left = left;
		this.right = right;
	}

	@Override
	public final Object evaluate(final EvalContext ctx)
	{
		// The right operand is evaluated only when the left one converts to false, so its context
		// lookups are skipped otherwise.
		return ActivationKey.toBoolean(this.left.evaluate(ctx)) || ActivationKey.toBoolean(this.right.evaluate(ctx));
	}

	@Override
	public final String toString()
	{
		return "(" + this.left + " or " + this.right + ")";
	}
}
