/*
 * Describes the RC2 controller by passing its name and fixed limits to Platform.
 */
package com.jalrerio.hc.sys.rc2;

import platform.Platform;

/**
 * The RC2 controller.
 */
public final class RC2Platform extends Platform
{
	public RC2Platform()
	{
		super("rc2", 8, 8, 64, 64, 64, 64, 4, 2, 32, 32, 4096);
	}
}
