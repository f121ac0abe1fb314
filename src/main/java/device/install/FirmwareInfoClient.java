package device.install;


import org.json.JSONObject;

import platform.Platform;

/**
 * Reads the controller's firmware information: "GET /install/info" answers a JSON object with
 * vendor, platform (its code, such as "hc3"), version and config (the project level it reads).
 */
public final class FirmwareInfoClient extends InstallClient
{
	private DeviceInfo info;

	public FirmwareInfoClient(String address)
	{
		super(address);
	}

	public final int fetchFirmwareInfo()
	{
		int status = send("GET", "/install/info", null, null, 0, null);
		if (status == 200)
		{
			JSONObject json = new JSONObject(responseText());
			info = new DeviceInfo(json.optString("vendor", null), Platform.fromCode(json.optString("platform", null)),
				json.optString("config", null));
		}
		return status;
	}

	/** The information of the last answer 200, else null. */
	public final DeviceInfo getInfo()
	{
		return info;
	}
}
