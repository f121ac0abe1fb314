/*
 * Contract for writing a whole configuration tree at a given compatibility level, or a single
 * section.
 */
package knx.config;

import knx.project.CompatibilityLevel;
import knx.project.ConfigNode;

import java.io.IOException;

public interface ConfigWriter {
  
  void write(ConfigNode root, CompatibilityLevel compatLevel) throws IOException;
  
  void writeSection(ConfigNode root) throws IOException;
}
