package ui.dialog;

/** The controller a project is uploaded to, and whether the firmware check and keep options apply.
 * The controller's address, user and password are those last set by the device dialog.
 */
public final class UploadSettings
{
	private static String address;
	private static String user;
	private static String password;
	private final boolean installFirmware;


	/** Creates the settings of one upload.
	 * @param installFirmware {@code true} when the firmware is installed too.
	 */
	public UploadSettings(final boolean installFirmware)
	{
		this.installFirmware = installFirmware;
	}


	/** Sets the controller to upload to.
	 * @param address Host or host:port of the controller.
	 * @param user Install user.
	 * @param password Install password.
	 */
	public static void setDevice(final String address, final String user, final String password)
	{
		UploadSettings.address = address;
		UploadSettings.user = user;
		UploadSettings.password = password;
	}


	/** Gets the controller's address.
	 * @return Host or host:port.
	 */
	public static String getAddress()
	{
		return address;
	}


	/** Gets the install user.
	 * @return User.
	 */
	public static String getUser()
	{
		return user;
	}


	/** Gets the install password.
	 * @return Password.
	 */
	public static String getPassword()
	{
		return password;
	}


	/** Tells whether the firmware is installed too.
	 * @return Install the firmware.
	 */
	public final boolean isInstallFirmware()
	{
		return installFirmware;
	}
}
