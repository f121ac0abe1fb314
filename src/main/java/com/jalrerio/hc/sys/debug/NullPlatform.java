package com.jalrerio.hc.sys.debug;

import platform.Platform;

/**
 * Platform for running without a controller: the largest limits, and the working directory as its folders.
 */
public final class NullPlatform extends Platform
{
	public NullPlatform()
	{
		super("null", 64, 64, 256, 256, 256, 256, 32, 16, 256, 256, 65536);
	}

	@Override
	public final String getDeployDir()
	{
		return ".";
	}

	@Override
	public final String getConfigDir()
	{
		return ".";
	}
}
