/*
 * Expression node that compares two sub-expressions numerically with a CompareOp through
 * ActivationKey.compare; toString writes the parser's keyword form.
 */
package expr;

public final class Comparison implements Expression
{
	private Expression	left;
	private Expression	right;
	private CompareOp	op;

	public Comparison(final Expression left, final Expression right, final CompareOp op)
	{
		this.left = left;
		this.right = right;
		this.op = op;
	}

	@Override
	public final Object evaluate(final EvalContext ctx)
	{
		// Both sides are evaluated, left first, on every call; null or non-numeric operands make
		// the result false.
		return ActivationKey.compare(this.left.evaluate(ctx), this.right.evaluate(ctx), this.op);
	}

	@Override
	public final String toString()
	{
		// Example output: "($a ge 5)", where the operands render through their own toString.
		final StringBuilder sb;
		(sb = new StringBuilder("(")).append(this.left).append(" ");
		String op;
		switch (this.op)
		{
			case GE:
			{
				op = "ge";
				break;
			}
			case GT:
			{
				op = "gt";
				break;
			}
			case LE:
			{
				op = "le";
				break;
			}
			case LT:
			{
				op = "lt";
				break;
			}
			default:
			{
				op = "??";
				break;
			}
		}
		sb.append(op).append(" ").append(this.right).append(")");
		return sb.toString();
	}
}
