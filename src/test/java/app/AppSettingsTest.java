/*
 * Checks that settings start from defaults, persist to a config file in the working directory,
 * keep the activation key in a separate key file, and fall back to the default once a value is set
 * to null.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Defaults, the config file and the separate key file in the working directory.
 */
class AppSettingsTest
{
	@Test
	void settingsPersistAndRevertToDefaults() throws Exception
	{
		File keyFile = new File("knxview-config.key");
		boolean hadKey = keyFile.exists();
		// The handler throws, so any error reported while loading fails the test.
		AppSettings settings = new AppSettings(e -> { throw new AssertionError(e); });
		assertEquals("3", settings.getString("address.levels"));
		assertTrue(settings.getBoolean("ui.help.show"));

		settings.setProperty("address.levels", "2");
		// A key file that already existed is left as it is; a key is written, and deleted at the
		// end, only when none existed.
		if (!hadKey)
			settings.setActivationKey("not-a-key");
		AppSettings reread = new AppSettings(e -> { throw new AssertionError(e); });
		assertEquals("2", reread.getString("address.levels"));
		assertEquals(settings.getActivationKey(), reread.getActivationKey());
		assertFalse(Files.readString(new File("knxview-config.cfg").toPath()).contains("app.activationKey"));

		reread.setProperty("address.levels", null);
		assertEquals("3", reread.getString("address.levels"));
		assertEquals("3", new AppSettings(e -> { }).getString("address.levels"));
		if (!hadKey)
			keyFile.delete();
	}
}
