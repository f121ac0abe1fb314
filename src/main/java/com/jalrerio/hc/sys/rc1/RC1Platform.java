package com.jalrerio.hc.sys.rc1;

import platform.Platform;

/**
 * The RC1 controller, the smallest one.
 */
public final class RC1Platform extends Platform
{
	public RC1Platform()
	{
		super("rc1", 4, 4, 32, 32, 32, 32, 2, 1, 16, 16, 2048);
	}
}
