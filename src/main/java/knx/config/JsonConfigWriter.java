package knx.config;

import java.io.IOException;
import java.io.Writer;

import knx.project.CompatibilityLevel;
import knx.project.ConfigNode;
import util.WriteContext;

// SKELETON
final class JsonConfigWriter implements ConfigWriter {
  JsonConfigWriter(Writer w, WriteContext c) {
  }

  @Override
  public final void write(ConfigNode root, CompatibilityLevel level) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void writeSection(ConfigNode root) throws IOException {
    throw new UnsupportedOperationException();
  }
}
