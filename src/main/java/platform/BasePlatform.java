/*
 * Holds process-wide platform settings that are resolved once in static initializers: a kill
 * switch read from a system property, a Platform implementation loaded by class name, and serial,
 * deploy and config values that system properties can override. It also runs external commands and
 * collects their standard output. Each initializer reads fields set above it, so the textual order
 * of the static fields matters.
 */
package platform;

import file.FileUtil;
import file.QuoteStripper;
import app.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

public abstract class BasePlatform {

	private static boolean enabled;

	static {
		// Setting jalrerio.notarget to any value, even an empty one, disables command execution
		// and the directories the platform would supply.
		String disable = System.getProperty("jalrerio.notarget");
		enabled = (disable == null);
	}

	private static final String osName = System.getProperty("os.name").toLowerCase();

	private static final boolean isLinux = osName.indexOf("linux") >= 0;

	private static final Platform platform;

	static {
		platform = createPlatform();
	}

	/**
	 * The platform name is taken from the jalrerio.platform property first, then from
	 * PLATFORM_NAME in /etc/os-release with quotes stripped and lowercased. If the stripped name
	 * is null, "hc3" is used.
	 */
	private static Platform createPlatform() {
		String platformType = System.getProperty("jalrerio.platform");
		if (platformType == null) {
			Properties props = new Properties();
			FileUtil.loadProperties(props, new File("/etc/os-release"));
			String platformName = props.getProperty("PLATFORM_NAME");
			String platformID = QuoteStripper.strip(platformName, "\"'");
			platformType = platformID != null ? platformID.toLowerCase() : "hc3";
		}

		// Short names map to known classes, and any other value is used as a fully qualified class
		// name as it stands.
		String clsName = platformType;
		if ("hc3".equals(platformType)) {
			clsName = "com.jalrerio.hc.sys.hc3.HC3Platform";
		} else if ("rc2".equals(platformType)) {
			clsName = "com.jalrerio.hc.sys.rc2.RC2Platform";
		} else if ("rc1".equals(platformType)) {
			clsName = "com.jalrerio.hc.sys.rc1.RC1Platform";
		} else if ("null".equals(platformType)) {
			clsName = "com.jalrerio.hc.sys.debug.NullPlatform";
		}

		// The class must implement Platform and have an accessible no-argument constructor.
		// Otherwise the error is logged and null is returned, which leaves platform null for the
		// initializers below.
		try {
			Class cls = Class.forName(clsName);
			return (Platform) cls.newInstance();
		} catch (Exception e) {
			Log.logError("Cannot create Platform implementation: " + e);
		}
		return null;
	}
	/**
	 * These read platform, so they must stay below the static block that sets it. The default
	 * argument is evaluated first, so the platform is queried even when the property is set. A
	 * platform that could not be created leaves the serials null.
	 */
	private static String serial0 = System.getProperty("jalrerio.serial0", platform != null ? platform.getSerial0() : null);
	private static String serial1 = System.getProperty("jalrerio.serial1", platform != null ? platform.getSerial1() : null);
	/**
	 * When disabled or without a platform, deploy and config default to "." and the platform is
	 * not asked.
	 */
	private static String deployDir = System.getProperty("jalrerio.deploy", enabled && platform != null ? platform.getDeployDir() : ".");
	private static String configDir = System.getProperty("jalrerio.config", enabled && platform != null ? platform.getConfigDir() : ".");

	private static boolean gnuClasspath;

	static {
		gnuClasspath = (System.getProperty("gnu.classpath.home.url") != null);
	}

	/**
	 * Returns false without running anything when disabled, and also returns false when the
	 * command cannot be started. Runtime.exec splits the command string into arguments on
	 * whitespace.
	 */
	public static boolean runCommand(String command, List output) {
		if (!enabled)
			return false;
		try {
			final Process process = Runtime.getRuntime().exec(command);
			return collectOutput(process, output);
		} catch (Exception e) {
			Log.logError("Error running '" + command + "': " + e);
			return false;
		}
	}

	/**
	 * Reads stdout to the end before calling waitFor, so the child cannot stall on a full pipe.
	 * Success means an exit code of 0. A null list discards the output.
	 */
	private static boolean collectOutput(Process process, List list) throws IOException {
		BufferedReader reader = null;
		boolean success = false;
		try {
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				if (list != null)
					list.add(line);
			}
			reader.close();
			// Clearing the reader keeps the finally block from closing it a second time.
			reader = null;
			success = (process.waitFor() == 0);
		} catch (InterruptedException e) {
			// The interrupt status is restored, and the method returns false.
			Thread.currentThread().interrupt();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			// Under GNU Classpath, the process's input and error streams are also closed
			// explicitly.
			if (gnuClasspath) {
				try {
					process.getOutputStream().close();
				} catch (IOException e) {
				}
				try {
					process.getErrorStream().close();
				} catch (IOException e) {
				}
			}
		}
		return success;
	}

}
