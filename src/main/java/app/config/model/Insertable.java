/*
 * Holds one parsed insertable declaration: its target section type and its condition.
 */
package app.config.model;

import expr.Expression;

final class Insertable
{
	String type;
	Expression condition;

	Insertable()
	{
	}
}
