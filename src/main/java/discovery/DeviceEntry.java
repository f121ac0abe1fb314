package discovery;

/**
 * One advertised service of a controller, as DeviceFinder read it from its mDNS record.
 */
final class DeviceEntry
{
	final String	serviceType;
	final String	model;
	final String	serial;
	final String	macAddress;
	final String	firmware;
	final String	host;
	final int		port;
	final String	runMode;

	DeviceEntry(final String serviceType, final String model, final String serial, final String macAddress, final String firmware, final String host, final int port, final String runMode)
	{
		this.serviceType = serviceType;
		this.model = model;
		this.serial = serial;
		this.macAddress = macAddress;
		this.firmware = firmware;
		this.host = host;
		this.port = port;
		this.runMode = runMode;
	}
}
