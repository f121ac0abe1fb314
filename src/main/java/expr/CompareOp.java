/*
 * Ordering operators for Comparison, written ge, gt, le and lt in expression text.
 */
package expr;

public enum CompareOp
{
	GE, GT, LE, LT;
}
