/*
 * Runs a VBScript by writing it to a temporary .vbs file, running that file with cscript, and
 * reading its standard output. The native charset is used both to write the script and to decode
 * the output. The temporary file is deleted after each run.
 */
package com.jalrerio.sys;

import encoding.NativeCharset;
import app.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class VbsRunner {

	private static final Charset scriptCharset;
	private static final Charset outputCharset;

	static {
		scriptCharset = NativeCharset.charset;
		outputCharset = NativeCharset.charset;
	}

	/**
	 * Without the flag, all output lines are read and joined.
	 */
	static String runVbScript(String script) {
		return runVbScript(script, false);
	}

	static String runVbScript(String script, boolean isSingleLine) {
		String result = null;
		File file = null;
		try {
			file = File.createTempFile("temp", ".vbs");
			// deleteOnExit is a backup in case the explicit delete in the finally block fails.
			file.deleteOnExit();
			try (OutputStreamWriter oSWriter = new OutputStreamWriter(new FileOutputStream(file), scriptCharset)) {
				oSWriter.write(script);
			}

			// //NoLogo suppresses the cscript banner, so the first output line is the script's own
			// echo.
			String[] cmd = { "cscript", "//NoLogo", file.getPath() };
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), outputCharset));
			try {
				result = reader.readLine();
				if (!isSingleLine) {
					if (result != null) {
						String line;
						while ((line = reader.readLine()) != null) {
							// Lines are joined with no separator, so "AB" followed by "CD" gives
							// "ABCD". With no output at all, the result stays null.
							result += line;
						}
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// After an I/O failure, the result is null or whatever was read before the failure.
			Log.logException(e);
		} finally {
			if (file != null) {
				file.delete();
			}
		}
		return result;
	}

}
