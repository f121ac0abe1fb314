package fileutil;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.config.ui.FileDialogs;
import localization.Translations;

/**
 * Reads project images and writes them back unchanged.
 */
public final class ImageLoader
{
	/**
	 * Null, after telling the user, when the data is no image; the stream is closed.
	 */
	public static ImageResource loadImage(Component parent, String name, InputStream in) throws IOException
	{
		ImageResource image = ImageResource.fromStream(name, in);
		if (image.getImage() == null)
		{
			FileDialogs.showError(parent, Translations.format("image.invalid", name));
			return null;
		}
		return image;
	}

	/**
	 * Writes the image's original bytes, so a saved project keeps them as they were read.
	 */
	public static void write(ImageResource image, OutputStream out) throws IOException
	{
		image.writeTo(out);
	}
}
