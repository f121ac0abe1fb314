package platform;

import com.jalrerio.hc.sys.hc3.HC3Platform;
import com.jalrerio.hc.sys.rc1.RC1Platform;
import com.jalrerio.hc.sys.rc2.RC2Platform;
import com.jalrerio.sys.SysPlatform;

/**
 * A controller model: its code, the section limits and project size it takes, and the device
 * folders and serials BasePlatform reads.
 */
public abstract class Platform
{
	public static final Platform DEFAULT = new HC3Platform();

	private static final Platform[] known = { DEFAULT, new RC1Platform(), new RC2Platform() };

	/**
	 * Null for null or an unknown code.
	 */
	public static Platform fromCode(String code)
	{
		for (Platform platform : known)
		{
			if (platform.getCode().equals(code))
				return platform;
		}
		return null;
	}

	private final String code;
	private final int[] limits;

	/**
	 * The limits in the order of their getters: zones, maps, scenes, scene objects, timer
	 * channels, alarms, cameras, door stations, phonebook entries, shared variable objects and the
	 * project size in KB.
	 */
	protected Platform(String code, int... limits)
	{
		this.code = code;
		this.limits = limits;
	}

	public final String getCode()
	{
		return code;
	}

	public final int getMaxZones()
	{
		return limits[0];
	}

	public final int getMaxMaps()
	{
		return limits[1];
	}

	public final int getMaxScenes()
	{
		return limits[2];
	}

	public final int getMaxSceneObjects()
	{
		return limits[3];
	}

	public final int getMaxTimerChannels()
	{
		return limits[4];
	}

	public final int getMaxAlarms()
	{
		return limits[5];
	}

	public final int getMaxCameras()
	{
		return limits[6];
	}

	public final int getMaxDoorStations()
	{
		return limits[7];
	}

	public final int getMaxPhonebookEntries()
	{
		return limits[8];
	}

	public final int getMaxSharedVarObjects()
	{
		return limits[9];
	}

	/** Largest project file the controller takes, in KB. */
	public final int getLimitKb()
	{
		return limits[10];
	}

	public String getDeployDir()
	{
		return "/opt/knxview";
	}

	public String getConfigDir()
	{
		return "/etc/knxview/config";
	}

	public String getSerial0()
	{
		return SysPlatform.getInstance().getBoardSerial();
	}

	public String getSerial1()
	{
		return SysPlatform.getInstance().getDriveSerial();
	}

	@Override
	public final boolean equals(Object other)
	{
		return other instanceof Platform && getCode().equals(((Platform) other).getCode());
	}

	@Override
	public final int hashCode()
	{
		return getCode().hashCode();
	}

	@Override
	public final String toString()
	{
		return getCode();
	}
}
