/*
 * Feeds option lines to applyOptionLine and checks the settings they change. A bare key sets 1 and
 * key=value sets the value. A leading minus or an empty value removes the key, and a blank line is
 * refused.
 */
package ui.dialog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import app.AppSettings;
import app.MainController;

/**
 * Feature lines set and clear settings; blank lines of a feature file are not counted.
 */
class AboutDialogTest
{
	@Test
	void featureLinesSetAndClearSettings()
	{
		AppSettings store = MainController.getInstance().getLicenseStore();

		assertTrue(AboutDialog.applyOptionLine("features.demo"));
		assertEquals("1", store.getString("features.demo"));
		// Spaces around the key and the value are trimmed.
		assertTrue(AboutDialog.applyOptionLine(" features.level = 2 "));
		assertEquals("2", store.getString("features.level"));
		// The keys are sorted first, so the check does not depend on the order featureKeys returns
		// them in.
		assertArrayEquals(new String[] { "features.demo", "features.level" },
			Arrays.stream(store.featureKeys()).sorted().toArray());

		assertTrue(AboutDialog.applyOptionLine("-features.demo"));
		assertNull(store.getString("features.demo"));
		assertTrue(AboutDialog.applyOptionLine("features.level="));
		assertNull(store.getString("features.level"));
		// A blank line changes nothing and returns false.
		assertFalse(AboutDialog.applyOptionLine("   "));
	}
}
