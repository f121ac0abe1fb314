package encoding;

import java.nio.charset.Charset;

/** Holds the native character set for the running environment. */
public final class NativeCharset {
	public static final Charset charset;

	static {
		// Falls back to the default charset when the property is not set.
		String encoding = System.getProperty("native.encoding");

		// An unknown or unsupported name in this property makes class initialization fail.
		if (encoding != null)
			charset = Charset.forName(encoding);
		else
			charset = Charset.defaultCharset();
	}
}
