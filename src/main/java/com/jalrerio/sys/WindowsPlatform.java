package com.jalrerio.sys;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serials of this machine where no VBScript runs: from the firmware tables and machine id on Linux,
 * from the platform expert on Mac.
 */
public final class WindowsPlatform extends SysPlatform {

	@Override
	public final String getBoardSerial() {
		if (OsFlags.isMac)
			return readIoreg("IOPlatformSerialNumber");
		return readFirst("/sys/class/dmi/id/board_serial", "/sys/class/dmi/id/product_uuid", "/sys/class/dmi/id/product_serial");
	}

	@Override
	public final String getDriveSerial() {
		if (OsFlags.isMac)
			return readIoreg("IOPlatformUUID");
		return readFirst("/etc/machine-id", "/var/lib/dbus/machine-id");
	}

	/**
	 * The first file that can be read and isn't blank, trimmed; an empty string when none.
	 */
	private static String readFirst(String... paths) {
		for (String path : paths) {
			try {
				String value = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
				if (!value.isEmpty())
					return value;
			} catch (IOException | SecurityException e) {
				// not readable here, such as a serial only root may read
			}
		}
		return "";
	}

	private static String readIoreg(String key) {
		try {
			Process process = new ProcessBuilder("ioreg", "-rd1", "-c", "IOPlatformExpertDevice").start();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					int p = line.indexOf("\"" + key + "\"");
					if (p >= 0)
						return line.substring(line.indexOf('=', p) + 1).replace("\"", "").trim();
				}
			}
		} catch (IOException e) {
			// no ioreg
		}
		return "";
	}
}
