package discovery;

// SKELETON
final class DeviceEntry
{
	final String serviceType, model, serial, macAddress, firmware, host, runMode;
	final int port;

	DeviceEntry(String serviceType, String model, String serial, String macAddress, String firmware, String host, int port, String runMode)
	{
		this.serviceType = serviceType; this.model = model; this.serial = serial; this.macAddress = macAddress; this.firmware = firmware; this.host = host; this.port = port; this.runMode = runMode;
	}
}
