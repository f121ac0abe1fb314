/*
 * Sets Spanish as the current language and loads translations from the settings, then checks a
 * plain and a formatted text. It then points the settings at a temporary directory holding a
 * Spanish override file and loads again. The finally block deletes the files, clears both settings
 * and switches back to the default language, which gives English again.
 */
package language;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import app.AppSettings;
import app.MainController;
import localization.Translations;

/**
 * The stored language is loaded from the settings, and an override directory replaces the
 * bundle of that language.
 */
class LanguageTest
{
	@Test
	void storedLanguageAndOverrideDirectoryAreLoaded() throws Exception
	{
		AppSettings store = MainController.getInstance().getLicenseStore();
		// The temporary directory is created under the working directory.
		File dir = Files.createTempDirectory(new File(".").toPath(), "lang").toFile();
		File override = new File(dir, "language_es.properties");
		try
		{
			Language.setCurrent(Language.SPANISH);
			Language.loadFromConfig();
			assertEquals("Ayuda", Translations.translate("menu.help"));
			// format fills the section label with the number 2 and the translated push button
			// text.
			assertEquals("Entrada 2: Pulsador", Translations.format("sectionId.input", 2, Translations.translate("sectionId.input.pushbutton")));

			// The same language again, now from the override directory.
			Files.writeString(override.toPath(), "menu.help=Socorro\n");
			// Once languages.basedir is set, the same load reads language_es.properties from that
			// directory instead of the bundled Spanish text.
			store.setProperty("languages.basedir", dir.getPath());
			Language.loadFromConfig();
			assertEquals("Socorro", Translations.translate("menu.help"));
		}
		finally
		{
			// The file is deleted before the directory, because File.delete does not remove a
			// directory that is not empty.
			override.delete();
			dir.delete();
			store.setProperty("languages.basedir", null);
			store.setProperty("ui.language", null);
			Translations.setLanguage(Language.DEFAULT.getCode());
		}
		assertEquals("Help", Translations.translate("menu.help"));
	}
}
