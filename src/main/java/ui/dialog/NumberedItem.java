package ui.dialog;

/** Item is displayed by its name and can be sorted by its number.
 */
public final class NumberedItem
		implements Comparable
{
	private final String name;
	private final int order;


	/** Creates a named item with number.
	 * Number is used for sorting.
	 * @param name Item name.
	 * @param order Item number.
	 */
	public NumberedItem(final String name, final int order)
	{
		this.name = name;
		this.order = order;
	}


	/** Returns the item name.
	 * @return Item name.
	 */
	@Override
	public final String toString()
	{
		return name;
	}


	/** Compares the items by their numbers.
	 * @param otherItem Other item, instance of this class.
	 */
	@Override
	public final int compareTo(final Object otherItem)
	{
		return order - ((NumberedItem) otherItem).order;
	}
}
