package localization;

import app.log.Log;
import device.install.DeviceInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Global translations support using standard Java ResourceBundle.
 */
public final class Translations {
	/** Base name for language resource bundles, without locale. */
	private static String bundleName = "etc.languages.language";

	/** Currently used resource bundle for translations. */
	private static ResourceBundle bundle = null;

	/** Currently used locale. */
	private static Locale locale = null;

	/** Cache of reusable MessageFormat objects for translations. */
	private static Map messageFormats = new Hashtable(1);

	/** Variant used when building the locale of the selected language. */
	private static String variant = null;

	/** Class loader for custom overriden language bundles. */
	private static ClassLoader classLoader = null;

	/**
	 * Sets the base name for the language resource bundles. It also affects loading
	 * of external override language bundles.
	 */
	public static void setBundleName(String fileName) {
		// Also changes the name looked up in the override directory, which uses only the text
		// after the last dot.
		bundleName = fileName;
	}

	/**
	 * Sets extra information to identify a particular bundle, intended to allow
	 * using different translations in special situations.
	 */
	public static void setVariant(String name) {
		variant = name;
	}

	/**
	 * Sets a directory for loading custom overrides for language bundles. If a
	 * bundle for the selected language is found there, it is used instead of the
	 * internal one.
	 */
	public static void setOverrideDirectory(String path) {
		try {
			URL url = new File(path).toURI().toURL();
			classLoader = new URLClassLoader(new URL[] { url });
			// The next setLanguage loads the bundle again, even for the current language.
			locale = null;
		} catch (MalformedURLException e) {
			// On failure any previously set override loader stays in use.
			Log.logError("Cannot create file class loader");
		}
	}

	/**
	 * Selects a language as the current one for {@link #translate} calls.
	 * 
	 * @return true on success.
	 */
	public static boolean setLanguage(String code) {
		if (DeviceInfo.isEmpty(code)) {
			Log.logError("Null or empty language code");
			return false;
		} else {
			// The Locale constructor rejects a null variant, so an unset variant becomes an empty
			// one.
			String nonNullVariant = variant != null ? variant : "";
			Locale newLocale = new Locale(code, "", nonNullVariant);

			// Reselecting the current locale returns early, without reloading the bundle or
			// clearing the format cache.
			if (locale != null && locale.equals(newLocale))
				return true;

			Log.logInfo("language = " + code);
			return applyLocale(newLocale);
		}
	}

	/**
	 * Loads a language bundle for the given locale. Normally it uses the internal
	 * resources, but it can load an externally overriden language file instead.
	 * 
	 * @return true on success.
	 */
	private static boolean loadBundle(Locale locale) {
		// First try loading from an external override.
		if (classLoader != null) {
			// Only the last part of the base name is used for the override.
			String className = bundleName.substring(bundleName.lastIndexOf('.') + 1);

			try {
				// For the default base name the override is searched as "language".
				bundle = ResourceBundle.getBundle(className, locale, classLoader);
				Log.logInfo("Language file overriden for: " + locale);
				return true;

			} catch (MissingResourceException e) {
				// No external override, resort to internal bundles.
			}
		}

		// Internal bundle.
		try {
			bundle = ResourceBundle.getBundle(bundleName, locale);
			return true;

		} catch (MissingResourceException e) {
			return false;
		}
	}

	/**
	 * Changes the global application locale used for loading the language bundle.
	 * The application default locale is restored if the new locale cannot be used.
	 * 
	 * @return true on success.
	 */
	private synchronized static boolean applyLocale(Locale newLocale) {
		Locale defaultLocale = Locale.getDefault();
		// The default locale is switched before loading, so the lookup's fallback to the default
		// locale uses the new locale rather than the previous one; the old default is restored on
		// failure.
		Locale.setDefault(newLocale);

		if (loadBundle(newLocale)) {
			locale = newLocale;
			// Cached formats hold patterns from the previous bundle, so they are dropped when the
			// bundle changes.
			messageFormats.clear();
			return true;
		} else {
			Log.logError("Selected language does not exist");
			Locale.setDefault(defaultLocale);
			return false;
		}
	}

	/**
	 * Returns the translation for a key, or null if it is missing.
	 */
	public synchronized static String getString(String key) {
		if (key == null)
			Log.logError("Null key");
		else if (bundle != null) {
			try {
				// A missing key yields null here; translate turns that into the key itself.
				return bundle.getString(key);
			} catch (MissingResourceException e) {
				return null;
			}

		} else
			Log.logError("Language not selected yet?");

		return null;
	}

	/**
	 * Translates a string.
	 */
	public static String translate(String key) {
		String value = getString(key);

		if (value != null)
			return value;
		else {
			Log.logError("Missing translation for " + key);
			return key;
		}
	}

	/**
	 * Returns a MessageFormat object to print elements in messages.
	 */
	private synchronized static MessageFormat getMessageFormat(String key) {
		MessageFormat value = (MessageFormat) messageFormats.get(key);

		if (value == null) {
			// A missing translation makes the key text itself the pattern; the result is cached
			// per key until the language changes.
			value = new MessageFormat(translate(key));
			messageFormats.put(key, value);
		}

		return value;
	}

	/**
	 * Translates and formats a pattern using the given parameters.
	 */
	public synchronized static String format(String key, Object... parameters) {
		MessageFormat format = getMessageFormat(key);
		// MessageFormat instances are not thread safe; this method is synchronized, so a shared
		// cached instance serves one caller at a time.
		return format.format(parameters);
	}
}
