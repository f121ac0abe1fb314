/*
 * Holds a named image together with a temporary-file copy of its encoded bytes and an MD5 digest
 * of those bytes. Both factories end in a constructor that copies the data into a temp file marked
 * for deletion when the JVM exits. writeTo and getSize then work from that file rather than from
 * the decoded image. Equality compares the digests first and then the file contents byte by byte,
 * while hashCode uses only the digest, so equal resources share a hash.
 */
package fileutil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import app.log.Log;

/**
 * File resource accompanied by {@code BufferedImage}.
 */
public final class ImageResource
{
	private final BufferedImage image;
	private final String name;
	private final File tempFile;
	private final byte[] digest;

	/**
	 * Closes the stream whether or not construction succeeds, so the caller hands over ownership;
	 * a failure while closing is dropped.
	 */
	public static ImageResource fromStream(String name, InputStream in) throws IOException
	{
		try
		{
			return new ImageResource(name, in);
		} finally
		{
			try
			{
				in.close();
			} catch (IOException e)
			{}
		}
	}

	public static ImageResource fromImage(String name, BufferedImage image, byte[] data) throws IOException
	{
		return new ImageResource(name, image, data);
	}

	/**
	 * Streams the contained image data to specified output stream.
	 * 
	 * @param out
	 *            Output stream to write to.
	 * @throws IOException
	 *             If reading the temp file or writing fails.
	 */
	public final void writeTo(OutputStream out) throws IOException
	{
		FileInputStream fis = new FileInputStream(tempFile);
		try
		{
			NodeContext.copyStream(fis, out);
		} finally
		{
			try
			{
				fis.close();
			} catch (IOException e)
			{
				/* Ignore */
			}
		}		
	}

	public final BufferedImage getImage()
	{
		return image;
	}

	public final String getName()
	{
		return name;
	}

	public final long getSize()
	{
		return tempFile.length();
	}
	
	/**
	 * The stream is copied to the temp file before decoding, so the digest and later writeTo
	 * output both come from the exact bytes read; ImageIO.read yields null when no reader fits,
	 * leaving image null.
	 */
	private ImageResource(String name, InputStream in) throws IOException
	{
		this.tempFile = copyToTempFile(in);
		this.digest = NodeContext.md5OfFile(tempFile);
		
		FileInputStream fis = new FileInputStream(tempFile);
		try
		{
			this.image = ImageIO.read(fis);
			this.name = name;
		} finally
		{
			try
			{
				fis.close();
			} catch (IOException e)
			{
				/* Ignore */
			}
		}
	}

	/** Uses the given image together with its raw encoded data. */
	private ImageResource(String name, BufferedImage image, byte[] imgData) throws IOException
	{
		// The digest is taken from the array here, not from the file; the given image is stored as
		// is and is not checked against the bytes.
		this.tempFile = copyToTempFile(new ByteArrayInputStream(imgData));
		this.digest = NodeContext.md5(imgData);
		this.image = image;
		this.name = name;
	}

	private static File copyToTempFile(InputStream in) throws IOException
	{
		File tmpdata = File.createTempFile("imgdata", null);
		tmpdata.deleteOnExit();
		
		FileOutputStream fos = new FileOutputStream(tmpdata);
		try
		{
			NodeContext.copyStream(in, fos);
		} finally
		{
			try
			{
				fos.close();
			} catch (IOException e)
			{
				/* Ignore */
			}
		}
	
		return tmpdata;
	}

	@Override
	public final boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (other == null || getClass() != other.getClass())
			return false;

		ImageResource that = (ImageResource) other;
		try
		{
			return Arrays.equals(digest, that.digest)
					&& NodeContext.filesEqual(this.tempFile, that.tempFile);
		} catch (IOException e)
		{
			Log.logErrorWithCause("Error reading temp files", e);
			return false;
		}
	}

	@Override
	public final int hashCode()
	{
		return Arrays.hashCode(digest);
	}

	@Override
	protected final void finalize()
	{
		if (image != null)
			image.flush();
	}
}
