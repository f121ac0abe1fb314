/*
 * Legacy format: every ConfigFile resolves to a file or directory under etc/knxview/config/,
 * including an ASCII address file. Reading goes through LegacyXmlReader, while asking for a writer
 * always throws, so legacy configurations can be loaded but never written in this format.
 */
package knx.config;

import app.MainController;
import util.WriteContext;

import java.io.Reader;
import java.io.Writer;

final class LegacyFormat extends ConfigFormat {
  @Override
  public final String getPath(ConfigFile f) {
    switch (f) {
      case PROJECT:
        return "etc/knxview/config/config.xml";
      case ADDRESSES_ASCII:
        return "etc/knxview/config/addresses.data";
      case ADDRESSES_UTF8:
        return "etc/knxview/config/addresses.utf8";
      case IMAGES_BASE_PATH:
        return "etc/knxview/config/";
      default:
        return null;
    }
  }

  @Override
  public final ConfigReader newReader(Reader r, MainController c) {
    return new LegacyXmlReader(r, c);
  }

  @Override
  public final ConfigWriter newWriter(Writer w, WriteContext c) {
    throw new RuntimeException("Not supported");
  }
}
