package discovery;

// SKELETON
final class GroupKey implements Comparable
{
	GroupKey(String serial, String mac)
	{
	}

	public int compareTo(Object o)
	{
		return 0;
	}
}
