package platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import file.FileUtil;

/**
 * What the SSL tunnel rests on, its command run and its config file written, also where no
 * platform class can be loaded.
 */
class BasePlatformTest
{
	@Test
	void commandRunsWithoutAPlatformAndASliceIsWritten() throws Exception
	{
		System.setProperty("jalrerio.platform", "no.such.Platform");
		try
		{
			assertTrue(BasePlatform.runCommand("true", null));
		}
		finally
		{
			System.clearProperty("jalrerio.platform");
		}

		File file = File.createTempFile("stunnel", ".conf");
		file.deleteOnExit();
		assertTrue(FileUtil.writeBytes("[smtp]\n".getBytes(StandardCharsets.ISO_8859_1), 1, 4, file));
		assertEquals("smtp", Files.readString(file.toPath()));
	}
}
