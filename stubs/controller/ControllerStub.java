package controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the KNX home controller (a device), not part of the program: it lets the install
 * functions run on this machine. It serves the install HTTP API the program's clients speak on the
 * host of its settings (loopback), checks their Basic authentication, keeps the uploaded project
 * and firmware files in its folder, answers the firmware information from its settings, keeps the
 * physical address and install login it is sent, and advertises itself by mDNS.
 *
 * Start: mvn -q test-compile exec:exec -Dexec.executable=java -Dexec.classpathScope=test
 *        "-Dexec.args=-cp %classpath controller.ControllerStub stubs/controller.properties"
 */
public final class ControllerStub implements HttpHandler
{
	private static final Pattern	PHYSICAL_ADDRESS	= Pattern.compile("(1[0-5]|[0-9])\\.(1[0-5]|[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])");

	private final Properties		settings;
	private final File				dir;
	private HttpServer				server;
	private JmDNS					dns;
	private String					keep;

	/**
	 * @param settings host, port (0 for any free one), dir, user, password, vendor, model,
	 *            platform, firmware, config, serial, ethaddr, runmode and address.
	 */
	public ControllerStub(final Properties settings)
	{
		this.settings = settings;
		this.dir = new File(settings.getProperty("dir"));
	}

	/** Serves the install API; returns the port it listens on. */
	public final int start() throws IOException
	{
		this.dir.mkdirs();
		this.server = HttpServer.create(new InetSocketAddress(this.settings.getProperty("host"), Integer.parseInt(this.settings.getProperty("port"))), 0);
		this.server.createContext("/install/", this);
		this.server.start();
		return this.server.getAddress().getPort();
	}

	/** Advertises the HTTP service by mDNS on the host of the settings. */
	public final void advertise() throws IOException
	{
		final Map<String, String> props = new HashMap<>();
		for (final String key : new String[] { "vendor", "model", "serial", "ethaddr", "firmware", "runmode" })
		{
			props.put(key, this.settings.getProperty(key));
		}
		final String name = this.settings.getProperty("model") + " " + this.settings.getProperty("serial");
		this.dns = JmDNS.create(InetAddress.getByName(this.settings.getProperty("host")), name.replace(' ', '-'));
		this.dns.registerService(ServiceInfo.create("_http._tcp.local.", name, this.server.getAddress().getPort(), 0, 0, props));
	}

	public final void stop() throws IOException
	{
		if (this.dns != null)
		{
			this.dns.close();
		}
		this.server.stop(0);
	}

	/** The current value of a setting, such as the physical address or the install user. */
	public final String getSetting(final String key)
	{
		return this.settings.getProperty(key);
	}

	/** The keep options of the last project upload, null when it named none. */
	public final String getKeep()
	{
		return this.keep;
	}

	public final File getDir()
	{
		return this.dir;
	}

	@Override
	public final void handle(final HttpExchange exchange) throws IOException
	{
		final byte[] body = exchange.getRequestBody().readAllBytes();
		final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		final String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		System.out.println("Controller stand-in: " + request);

		if (!isAuthorized(exchange.getRequestHeaders().getFirst("Authorization")))
		{
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"install\"");
			reply(exchange, 401, "text/plain", "Unauthorized");
			return;
		}
		switch (request)
		{
			case "GET /install/info":
				final JSONObject info = new JSONObject();
				for (final String key : new String[] { "vendor", "platform", "config" })
				{
					info.put(key, this.settings.getProperty(key));
				}
				info.put("version", this.settings.getProperty("firmware"));
				reply(exchange, 200, "application/json", info.toString());
				break;
			case "POST /install/project":
			case "POST /install/firmware":
				final String name = query.get("name");
				if (name == null || name.isEmpty())
				{
					reply(exchange, 400, "text/plain", "No file name");
					break;
				}
				Files.write(new File(this.dir, new File(name).getName()).toPath(), body);
				if (request.endsWith("project"))
				{
					this.keep = query.get("keep");
				}
				reply(exchange, 200, "text/plain", "Stored " + body.length + " bytes");
				break;
			case "GET /install/address":
				reply(exchange, 200, "text/plain", this.settings.getProperty("address"));
				break;
			case "PUT /install/address":
				final String address = new String(body, StandardCharsets.UTF_8).trim();
				if (!PHYSICAL_ADDRESS.matcher(address).matches())
				{
					reply(exchange, 400, "text/plain", "Invalid physical address");
					break;
				}
				this.settings.setProperty("address", address);
				reply(exchange, 200, "text/plain", address);
				break;
			case "PUT /install/login":
				final JSONObject login = new JSONObject(new String(body, StandardCharsets.UTF_8));
				if (login.optString("user").isEmpty())
				{
					reply(exchange, 400, "text/plain", "No user");
					break;
				}
				this.settings.setProperty("user", login.getString("user"));
				this.settings.setProperty("password", login.optString("password"));
				reply(exchange, 200, "text/plain", "Login changed");
				break;
			default:
				reply(exchange, 404, "text/plain", "Not found");
		}
	}

	private boolean isAuthorized(final String header)
	{
		if (header == null || !header.startsWith("Basic "))
		{
			return false;
		}
		final String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		return pair.equals(this.settings.getProperty("user") + ":" + this.settings.getProperty("password"));
	}

	private static Map<String, String> parseQuery(final String query)
	{
		final Map<String, String> result = new HashMap<>();
		if (query != null)
		{
			for (final String part : query.split("&"))
			{
				final int eq = part.indexOf('=');
				if (eq > 0)
				{
					result.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return result;
	}

	private static void reply(final HttpExchange exchange, final int status, final String type, final String text) throws IOException
	{
		final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	/** Starts the stand-in with the settings file given, and runs until it is stopped. */
	public static void main(final String[] args) throws IOException
	{
		final Properties settings = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/controller.properties"))
		{
			settings.load(in);
		}
		final ControllerStub stub = new ControllerStub(settings);
		final int port = stub.start();
		stub.advertise();
		System.out.println("Controller stand-in on " + settings.getProperty("host") + ":" + port + ", files in " + stub.getDir().getAbsolutePath());
	}
}
