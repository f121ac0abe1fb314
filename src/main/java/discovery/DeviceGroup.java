package discovery;

// SKELETON
public final class DeviceGroup
{
	DeviceGroup(String serial, String mac, String firmware, String host, String model, String runMode)
	{
	}

	void addPort(int port)
	{
	}
}
