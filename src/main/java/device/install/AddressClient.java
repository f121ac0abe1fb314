package device.install;

import java.nio.charset.StandardCharsets;

/**
 * Reads ("GET /install/address") and writes ("PUT /install/address") the controller's KNX
 * physical address, such as "1.1.250", as plain text.
 */
public final class AddressClient extends InstallClient
{
	private String address;

	public AddressClient(String address)
	{
		super(address);
	}

	public final int fetchAddress()
	{
		int status = send("GET", "/install/address", null, null, 0, null);
		address = (status == 200 ? responseText().trim() : null);
		return status;
	}

	/** The address of the last answer 200, else null. */
	public final String getAddress()
	{
		return address;
	}

	public final int setAddress(String physicalAddress)
	{
		return send("PUT", "/install/address", "text/plain; charset=UTF-8", physicalAddress.trim().getBytes(StandardCharsets.UTF_8));
	}
}
