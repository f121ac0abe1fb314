/*
 * Holds the settings of one communication object section: an id, a link size and a default flags
 * string, each kept as given through plain getters and setters.
 */
package app.config.model;

import knx.project.LinkSize;

/**
 * Section of a communication object: its id, link size and default flags.
 */
public final class ObjectSpec extends Section
{
	private String id;
	private LinkSize size;
	private String defaultFlags;

	public ObjectSpec(String type, ModelLoader loader)
	{
		super(type, loader);
		// The type passed in also becomes the section id, so a spec is identified by its type.
		setSectionId(type);
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public LinkSize getSize()
	{
		return size;
	}

	public void setSize(LinkSize size)
	{
		this.size = size;
	}

	public String getDefaultFlags()
	{
		return defaultFlags;
	}

	public void setDefaultFlags(String defaultFlags)
	{
		this.defaultFlags = defaultFlags;
	}
}
