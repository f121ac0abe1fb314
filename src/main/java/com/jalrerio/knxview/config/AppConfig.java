package com.jalrerio.knxview.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import util.ByteEncoder;

/**
 * The build's settings: vendor, application name, edition, variant, website, vendor check and how
 * the system id is made. Read from the app.properties resource beside this class.
 */
public final class AppConfig
{
	private static AppConfig instance;
	private final Properties props = new Properties();

	public static synchronized AppConfig getInstance()
	{
		if (instance == null)
			instance = new AppConfig();
		return instance;
	}

	private AppConfig()
	{
		try (InputStream in = AppConfig.class.getResourceAsStream("app.properties"))
		{
			props.load(in);
		}
		catch (IOException | NullPointerException e)
		{
			throw new IllegalStateException("Cannot read app.properties", e);
		}
	}

	public final String getVendorName()
	{
		return props.getProperty("vendor");
	}

	public final String getAppName()
	{
		return props.getProperty("app.name");
	}

	public final String getEdition()
	{
		return props.getProperty("edition");
	}

	/** Locale variant of the translations; empty for the plain ones. */
	public final String getVariant()
	{
		return props.getProperty("variant", "");
	}

	public final String getWebsite()
	{
		return props.getProperty("website");
	}

	public final boolean isVendorCheckEnabled()
	{
		return Boolean.parseBoolean(props.getProperty("vendor.check"));
	}

	/** Digest algorithm of the system id and the activation key. */
	public final String getAlgorithm()
	{
		return props.getProperty("key.algorithm");
	}

	public final ByteEncoder getEncoder()
	{
		return new ByteEncoder(Integer.parseInt(props.getProperty("key.group", "0")));
	}

	/** Text mixed into the system id and the activation key; none when unset. */
	public final String getExtra()
	{
		return props.getProperty("key.extra");
	}
}
