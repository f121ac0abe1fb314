package knx.config;

import java.io.IOException;

/**
 * A project file without a version, or of a later version than this program reads.
 */
public final class VersionException extends IOException {

  private final String version;

  /**
   * @param version the version the file names, or null when it names none.
   */
  public VersionException(String version) {
    super(version == null ? "No version" : "Later version: " + version);
    this.version = version;
  }

  public final String getVersion() {
    return version;
  }
}
