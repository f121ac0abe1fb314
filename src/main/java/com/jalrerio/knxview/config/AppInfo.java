package com.jalrerio.knxview.config;

/**
 * Version, copyright and build date shown in the about dialog.
 */
public final class AppInfo
{
	public static final String VERSION = "4.6.0";
	public static final String COPYRIGHT = "2026 Jalrerio";
	public static final String BUILD_DATE = "2026-12-17";
}
