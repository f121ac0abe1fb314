/*
 * Lazily creates a single platform object, picked from the operating system flags, and hands it
 * out for drive and board serial lookups.
 */
package com.jalrerio.sys;

public abstract class SysPlatform {

	private static SysPlatform instance;

	public static SysPlatform getInstance() {
		if (instance == null) {
			if (OsFlags.isLinux || OsFlags.isMac)
				instance = new WindowsPlatform();
			else
				instance = new VbsPlatform();
		}
		return instance;
	}

	public abstract String getDriveSerial();

	public abstract String getBoardSerial();

}
