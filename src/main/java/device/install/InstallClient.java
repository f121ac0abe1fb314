package device.install;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.log.Log;
import stunnel.Base64Codec;
import progress.ProgressListener;

/**
 * A request to the install API of a controller, at the address the user typed (host or
 * host:port), with HTTP Basic authentication. The body of the answer is kept for the caller.
 */
abstract class InstallClient
{
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 120000;

	private final String address;
	private String authorization;
	/** Body of the last answer; empty when it had none. */
	protected byte[] response = new byte[0];

	InstallClient(String address)
	{
		this.address = address;
	}

	public final void setCredentials(String user, String password)
	{
		String pair = (user == null ? "" : user) + ":" + (password == null ? "" : password);
		authorization = "Basic " + Base64Codec.encode(pair);
	}

	/**
	 * Sends the request and returns the HTTP status. A body, when given, is sent with its length,
	 * and the listener, when given, is told how much of it is sent. -1 tells that the controller
	 * could not be reached or gave no status.
	 */
	final int send(String method, String path, String contentType, InputStream body, long length, ProgressListener listener)
	{
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) new URL("http://" + address + path).openConnection();
			con.setRequestMethod(method);
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setUseCaches(false);
			if (authorization != null)
				con.setRequestProperty("Authorization", authorization);
			if (body != null)
			{
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", contentType);
				con.setFixedLengthStreamingMode(length);
				try (OutputStream out = con.getOutputStream())
				{
					byte[] buffer = new byte[8192];
					long done = 0;
					int len;
					while ((len = body.read(buffer)) >= 0)
					{
						out.write(buffer, 0, len);
						done += len;
						if (listener != null)
							listener.progressChanged(done, length);
					}
				}
			}
			int status = con.getResponseCode();
			InputStream in = (status < 400 ? con.getInputStream() : con.getErrorStream());
			response = (in == null ? new byte[0] : in.readAllBytes());
			if (in != null)
				in.close();
			return status;
		}
		catch (HttpRetryException e)
		{
			// A streamed request is not repeated when the controller asks for other credentials.
			return e.responseCode();
		}
		catch (IOException e)
		{
			Log.logException(e);
			return -1;
		}
		finally
		{
			if (con != null)
				con.disconnect();
		}
	}

	final int send(String method, String path, String contentType, byte[] body)
	{
		return send(method, path, contentType, new ByteArrayInputStream(body), body.length, null);
	}

	final String responseText()
	{
		return new String(response, StandardCharsets.UTF_8);
	}
}
