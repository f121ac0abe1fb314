package device.install;

import localization.Translations;

/**
 * The message for the outcome of a request to the controller.
 */
public final class ErrorMessages
{
	/**
	 * The translation of "install.<operation>.<status>", else of "install.status.<status>", else
	 * the general failure with the status. -1 means the controller could not be reached.
	 */
	public static String getErrorMessage(String operation, int status)
	{
		String code = (status < 0 ? "noConnection" : Integer.toString(status));
		String message = Translations.getString("install." + operation + "." + code);
		if (message == null)
			message = Translations.getString("install.status." + code);
		if (message == null)
			message = Translations.format("install.status.other", Integer.valueOf(status));
		return message;
	}
}
