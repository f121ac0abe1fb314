package address;

/**
 * A group address with the names of its main and sub group.
 */
public final class GroupAddress
{
	public String main;
	public String sub;
	public String name;
	public int id;

	public GroupAddress(String main, String sub, String name, int id)
	{
		this.main = main;
		this.sub = sub;
		this.name = name;
		this.id = id;
	}
}
