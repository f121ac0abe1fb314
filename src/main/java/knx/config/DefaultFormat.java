/*
 * Current format: project, UTF-8 address and image paths resolve to short names, and getPath
 * returns null for the ASCII address file. Reading and writing go through the JSON reader and
 * writer.
 */
package knx.config;

import app.MainController;
import util.WriteContext;

import java.io.Reader;
import java.io.Writer;

final class DefaultFormat extends ConfigFormat {
  @Override
  public final String getPath(ConfigFile f) {
    switch (f) {
      case PROJECT:
        return "config.json";
      case ADDRESSES_UTF8:
        return "addresses.utf8";
      case IMAGES_BASE_PATH:
        return "images/";
      default:
        return null;
    }
  }

  @Override
  public final ConfigReader newReader(Reader r, MainController c) {
    return new JsonConfigReader(r, c);
  }

  @Override
  public final ConfigWriter newWriter(Writer w, WriteContext c) {
    return new JsonConfigWriter(w, c);
  }
}
