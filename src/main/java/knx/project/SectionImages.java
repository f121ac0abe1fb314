package knx.project;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The image shown for each section, such as the picture of a map.
 */
public final class SectionImages
{
	private final Map images = new IdentityHashMap();

	/**
	 * Creates an empty icon on first use, so its image can be set before one is chosen.
	 */
	public final ImageIcon imageFor(ConfigNode section)
	{
		ImageIcon icon = (ImageIcon) images.get(section);
		if (icon == null)
		{
			icon = new ImageIcon();
			images.put(section, icon);
		}
		return icon;
	}

	/**
	 * Drops the icons of sections that were replaced, such as those of a closed project.
	 */
	public final void refresh()
	{
		images.clear();
	}
}
