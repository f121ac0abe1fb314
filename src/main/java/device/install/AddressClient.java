package device.install;

import java.io.File;
import java.util.EnumSet;

import progress.ProgressListener;

// SKELETON: replaced by the device work
public final class AddressClient
{
	public AddressClient(String address)
	{
	}

	public final void setCredentials(String user, String password)
	{
	}

	public final void setListener(ProgressListener listener)
	{
	}

	public final int uploadAutoConfig(String name, byte[] data, EnumSet keep)
	{
		throw new UnsupportedOperationException();
	}

	public final int uploadFirmware(File file)
	{
		throw new UnsupportedOperationException();
	}

	public final int fetchFirmwareInfo()
	{
		throw new UnsupportedOperationException();
	}

	public final DeviceInfo getInfo()
	{
		throw new UnsupportedOperationException();
	}

	public final int fetchAddress()
	{
		throw new UnsupportedOperationException();
	}

	public final String getAddress()
	{
		throw new UnsupportedOperationException();
	}

	public final int setAddress(String a)
	{
		throw new UnsupportedOperationException();
	}

	public final int changeLogin(String u, String p)
	{
		throw new UnsupportedOperationException();
	}
}
