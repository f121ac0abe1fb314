package discovery;

import java.util.ArrayList;
import java.util.List;

/**
 * A controller found on the network: the services one device advertises, merged by serial and MAC
 * address, with the ports of its HTTP services.
 */
public final class DeviceGroup
{
	private final String		serial;
	private final String		mac;
	private final String		firmware;
	private final String		host;
	private final String		model;
	private final String		runMode;
	private final List<Integer>	ports	= new ArrayList<>();

	DeviceGroup(final String serial, final String mac, final String firmware, final String host, final String model, final String runMode)
	{
		this.serial = serial;
		this.mac = mac;
		this.firmware = firmware;
		this.host = host;
		this.model = model;
		this.runMode = runMode;
	}

	final void addPort(final int port)
	{
		if (!this.ports.contains(port))
		{
			this.ports.add(port);
		}
	}

	/** The first address the device reported, or "?" when it reported none. */
	public final String getHost()
	{
		return this.host;
	}

	/** Ports of the HTTP services, in the order they were found; empty when only HTTPS was. */
	public final List<Integer> getPorts()
	{
		return this.ports;
	}

	/**
	 * For example "HC3 1234 (00:11:22:33:44:55) 192.168.1.5, firmware 4.6.0, run".
	 */
	@Override
	public final String toString()
	{
		return this.model + " " + this.serial + " (" + this.mac + ") " + this.host + ", firmware " + this.firmware + (this.runMode == null ? "" : ", " + this.runMode);
	}
}
