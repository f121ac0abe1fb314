/*
 * Lists the supported UI languages and keeps the current one in a static field, passing its code
 * to Translations. initFromLocale sets up the bundle and variant and picks a language from the JVM
 * default locale. loadFromConfig can then override it from the stored "ui.language" setting and a
 * language directory. setCurrent records a new choice in settings, and any unknown code falls back
 * to DEFAULT.
 */
package language;

import app.AppSettings;
import app.MainController;

import com.jalrerio.knxview.config.AppConfig;

import localization.Translations;

import java.util.Locale;
import java.util.Vector;

public enum Language
{
	ENGLISH("en", "English"), SPANISH("es", "Espa\u00f1ol"), GERMAN("de", "Deutsch");

	private final String	code;
	private final String	displayName;
	/**
	 * Every constant uses the two-argument constructor, so all three are selectable.
	 */
	private final boolean	selectable;
	public static final Language	DEFAULT;
	private static Language			current;

	private Language(final String code, final String name, final boolean selectable)
	{
		this.code = code;
		this.displayName = name;
		this.selectable = selectable;
	}

	private Language(final String code, final String name)
	{
		this(code, name, true);
	}

	public final String getCode()
	{
		return this.code;
	}

	@Override
	public final String toString()
	{
		return this.displayName;
	}

	public static void initFromLocale()
	{
		Translations.setBundleName(Language.class.getPackage().getName() + ".language");
		Translations.setVariant(AppConfig.getInstance().getVariant());
		// A locale without a matching code, e.g. "fr", selects DEFAULT.
		Language.current = fromCode(Locale.getDefault().getLanguage());
		Translations.setLanguage(Language.current.code);
	}

	public static void loadFromConfig()
	{
		final AppSettings store;
		final String langDir;
		if ((langDir = (store = MainController.getInstance().getLicenseStore()).getString("languages.basedir")) != null)
		{
			Translations.setOverrideDirectory(langDir);
		}
		// A missing setting is null, matches no code and so selects DEFAULT.
		Language.current = fromCode(store.getString("ui.language"));
		Translations.setLanguage(Language.current.code);
	}

	public static Language[] getSelectable()
	{
		final Vector languages = new Vector();
		for (final Language language : values())
		{
			if (language.selectable)
			{
				languages.add(language);
			}
		}
		return (Language[]) languages.toArray(new Language[0]);
	}

	public static Language getCurrent()
	{
		return Language.current;
	}

	public static void setCurrent(final Language current)
	{
		Language.current = current;
		// Only the field and the setting change here; Translations gets the new code when
		// loadFromConfig reads the setting again.
		MainController.getInstance().getLicenseStore().setProperty("ui.language", current.code);
	}

	private static Language fromCode(final String code)
	{
		for (final Language language : values())
		{
			if (language.code.equals(code))
			{
				return language;
			}
		}
		return Language.DEFAULT;
	}

	static
	{
		// The first declared constant, ENGLISH, is the fallback for unmatched codes.
		DEFAULT = values()[0];
	}
}
