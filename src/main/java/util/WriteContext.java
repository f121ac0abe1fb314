package util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import fileutil.ImageResource;

/**
 * Collects the images a project writer refers to, each under one path in the archive.
 */
public final class WriteContext
{
	private final Map images = new LinkedHashMap();

	/**
	 * The path of the image; equal images share one path, and a name taken by another image gets
	 * a number in front.
	 */
	public final String addImage(ImageResource image)
	{
		for (Map.Entry entry : (Set<Map.Entry>) images.entrySet())
		{
			if (entry.getValue().equals(image))
				return (String) entry.getKey();
		}
		String name = image.getName().replaceAll("[^A-Za-z0-9._-]", "_");
		String path = name;
		for (int i = 1; images.containsKey(path); i++)
			path = i + "_" + name;
		images.put(path, image);
		return path;
	}

	/** Path and image of every image added, in the order added. */
	public final Set getImages()
	{
		return images.entrySet();
	}
}
