/*
 * Constant expression node returning a fixed value. The shared NULL, TRUE and FALSE instances
 * serve the keywords, while other literals carry raw identifier text.
 */
package expr;

public final class Literal implements Expression
{
	public static final Expression	NULL;
	public static final Expression	TRUE;
	public static final Expression	FALSE;
	private Object					value;

	public Literal(final Object value)
	{
		this.value = value;
	}

	@Override
	public final Object evaluate(final EvalContext ctx)
	{
		return this.value;
	}

	@Override
	public final String toString()
	{
		// Null prints as "null", matching the keyword the parser accepts.
		return (this.value == null) ? "null" : this.value.toString();
	}

	static
	{
		NULL = new Literal(null);
		TRUE = new Literal(Boolean.TRUE);
		FALSE = new Literal(Boolean.FALSE);
	}
}
