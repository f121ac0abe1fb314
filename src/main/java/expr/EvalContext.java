package expr;

/**
 * Supplies the values of the names an expression refers to.
 */
public interface EvalContext
{
	/** Value of a context variable, such as the instance id. */
	public abstract Object resolveVariable(final String name);

	/** Value of a named parameter, written as $name. */
	public abstract Object resolveValue(final String name);

	/** Value the project computes for a name, written as %name. */
	public abstract Object resolveScript(final String name);
}
