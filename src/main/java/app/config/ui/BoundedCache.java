package app.config.ui;

import java.util.Collections;
import java.util.Map;

/*
 * Holds an unmodifiable view of a map and a fixed maximum size.
 *
 */
public final class BoundedCache
{
	private int maxSize;
	private Map entries;

	public BoundedCache(Map parentMap, int maximumSize)
	{
		maxSize = maximumSize;
		// The map is wrapped, not copied: later changes to parentMap show through, but callers
		// cannot modify it.
		entries = Collections.unmodifiableMap(parentMap);
	}

	public final int getMaxSize()
	{
		return maxSize;
	}

	public final Map getEntries()
	{
		return entries;
	}
}
