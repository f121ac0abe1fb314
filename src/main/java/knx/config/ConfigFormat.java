/*
 * Chooses how a project configuration is laid out and parsed: each format maps ConfigFile entries
 * to paths and creates the matching reader and writer. The default and legacy formats are created
 * on first request and the same instance is returned afterwards. getSignature exposes the ASCII
 * bytes of a fixed marker string.
 */
package knx.config;

import app.AppSettings;
import app.MainController;
import util.WriteContext;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public abstract class ConfigFormat {

  public static ConfigFormat getDefault() {
    if (defaultFormat == null)
      defaultFormat = new DefaultFormat();
    return defaultFormat;
  }
  
  public static ConfigFormat getLegacy() {
    if (legacyFormat == null)
      legacyFormat = new LegacyFormat();
    return legacyFormat;
  }
  
  public static byte[] getSignature() {
    return signature;
  }
  
  public abstract ConfigReader newReader(Reader r, MainController c);

  public abstract ConfigWriter newWriter(Writer w, WriteContext c);
  
  public abstract String getPath(ConfigFile f);
  
  static final boolean debug = AppSettings.develMode;
  
  private static ConfigFormat defaultFormat, legacyFormat;
  
  private static final byte[] signature = "knxview config".getBytes(StandardCharsets.US_ASCII);
}
