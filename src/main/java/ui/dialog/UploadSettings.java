package ui.dialog;

// SKELETON
public final class UploadSettings
{
	public static String getDeviceId() { return null; }
	public static String getBundleDir() { return null; }
	public static String getBundleName() { return null; }
	public boolean isInstallFirmware() { return false; }
}
