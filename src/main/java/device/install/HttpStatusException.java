package device.install;

import java.io.IOException;

/**
 * A request the controller answered with a status other than 200, or -1 when it gave none.
 */
public final class HttpStatusException extends IOException
{
	private final int statusCode;

	public HttpStatusException(int statusCode)
	{
		super("HTTP status " + statusCode);
		this.statusCode = statusCode;
	}

	public final int getStatusCode()
	{
		return statusCode;
	}
}
