/*
 * Static helpers that write a byte range to a file or load properties from a file. They log
 * failures and report success as a boolean instead of throwing.
 */
package file;

import app.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class FileUtil {

	/**
	 * Attempt to create a new file and write the specified bytes to it. Upon success
	 * return true, false otherwise.
	 *
	 */
	public static boolean writeBytes(byte[] data, int offset, int length, File file) {
		FileOutputStream outstream = null;
		try {
			// FileOutputStream creates the file or truncates it, so any existing content is
			// replaced.
			outstream = new FileOutputStream(file);
			outstream.write(data, offset, length);
		} catch (IOException e) {
			Log.logError("Error writing to file: " + file);
			return false;
		} finally {
			if (outstream != null) {
				try {
					// A failure while closing is ignored and does not change the true result.
					outstream.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	public static boolean loadProperties(Properties props, File initFile) {
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(initFile);
			props.load(inStream);
		} catch (Exception e) {
			Log.logError("Error loading properties: " + e);
			return false;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	/**
	 * Returns its argument unchanged, so the null check can be used inline inside an expression.
	 */
	public static <T> T requireNonNull(T o) {
		if (o == null)
			throw new NullPointerException();
		return o;
	}

}
