package device.install;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.stream.Collectors;

import progress.ProgressListener;

/**
 * Uploads a project ("POST /install/project?name=..&keep=..", the zip as body) or a firmware file
 * ("POST /install/firmware?name=..", the file as body) to the controller.
 */
public final class UploadClient extends InstallClient
{
	private ProgressListener listener;

	public UploadClient(String address)
	{
		super(address);
	}

	public final void setListener(ProgressListener listener)
	{
		this.listener = listener;
	}

	/**
	 * The keep options, when given, name the controller's settings the project leaves as they are,
	 * such as "KEEP_GENERAL,KEEP_SCENES".
	 */
	public final int uploadAutoConfig(String name, byte[] data, EnumSet keep)
	{
		String path = "/install/project?name=" + URLEncoder.encode(name, StandardCharsets.UTF_8);
		if (keep != null)
			path += "&keep=" + ((EnumSet<?>) keep).stream().map(Enum::name).collect(Collectors.joining(","));
		return send("POST", path, "application/zip", new ByteArrayInputStream(data), data.length, listener);
	}

	public final int uploadFirmware(File file) throws IOException
	{
		try (InputStream in = new FileInputStream(file))
		{
			return send("POST", "/install/firmware?name=" + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8),
				"application/octet-stream", in, file.length(), listener);
		}
	}
}
