/*
 * A node of a parsed expression tree; evaluate computes its value against an EvalContext.
 */
package expr;

public interface Expression
{
	public abstract Object evaluate(final EvalContext ctx);
}
