/*
 * Contract for loading configuration into a ConfigNode section, saving it, and listing pending
 * images.
 */
package knx.config;

import knx.project.ConfigNode;

import java.io.IOException;
import java.util.Map;

public interface ConfigReader {
  
  void load(ConfigNode section) throws IOException;
  
  void save(ConfigNode section);
  
  Map getPendingImages();
}
