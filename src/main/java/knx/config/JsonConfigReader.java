package knx.config;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import app.MainController;
import knx.project.ConfigNode;

// SKELETON
final class JsonConfigReader implements ConfigReader {
  JsonConfigReader(Reader r, MainController c) {
  }

  @Override
  public final void load(ConfigNode root) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void save(ConfigNode root) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Map getWarnings() {
    throw new UnsupportedOperationException();
  }
}
