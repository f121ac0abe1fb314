package com.jalrerio.hc.sys.hc3;

import platform.Platform;

/**
 * The HC3 controller, the default platform.
 */
public final class HC3Platform extends Platform
{
	public HC3Platform()
	{
		super("hc3", 16, 16, 64, 64, 64, 128, 8, 4, 64, 64, 8192);
	}
}
