package com.jalrerio.sys;

import com.jgoodies.common.base.SystemUtils;

/**
 * Detects the operating system and set the constant flags accordingly.
 * <p/>
 * Should be used with the <code>static import</code> statement:
 * <pre>
 * import static com.jalrerio.sys.OsFlags.*;
 *
 * if (isLinux) {
 *     // ... Whatever must be done on linux
 * }
 * </pre>
 */
public final class OsFlags {

	/**
	 * Fixed once when the class loads, so they never change during a run and can be read without a
	 * method call.
	 */
	public static final boolean isWindows = SystemUtils.IS_OS_WINDOWS;
	public static final boolean isLinux = SystemUtils.IS_OS_LINUX;
	public static final boolean isMac = SystemUtils.IS_OS_MAC;

}
