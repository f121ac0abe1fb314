/*
 * Identifies the configuration resources whose locations a ConfigFormat resolves through getPath.
 */
package knx.config;

public enum ConfigFile {
  
  PROJECT,
  
  ADDRESSES_ASCII,
  
  ADDRESSES_UTF8,
  
  IMAGES_BASE_PATH;
}
