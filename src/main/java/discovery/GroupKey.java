package discovery;

import java.util.Comparator;
import java.util.Objects;

/**
 * Identity of a device: its serial and MAC address. Keys sort by serial, then MAC address; a
 * missing value sorts first.
 */
final class GroupKey implements Comparable
{
	private static final Comparator<String>	ORDER	= Comparator.nullsFirst(Comparator.<String> naturalOrder());

	private final String					serial;
	private final String					mac;

	GroupKey(final String serial, final String mac)
	{
		this.serial = serial;
		this.mac = mac;
	}

	@Override
	public final int compareTo(final Object o)
	{
		final GroupKey other = (GroupKey) o;
		final int result = ORDER.compare(this.serial, other.serial);
		return result != 0 ? result : ORDER.compare(this.mac, other.mac);
	}

	@Override
	public final boolean equals(final Object o)
	{
		return o instanceof GroupKey && Objects.equals(this.serial, ((GroupKey) o).serial) && Objects.equals(this.mac, ((GroupKey) o).mac);
	}

	@Override
	public final int hashCode()
	{
		return Objects.hash(this.serial, this.mac);
	}
}
