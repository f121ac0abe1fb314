package knx.config;

/**
 * A value of a project file that the format doesn't allow.
 */
final class ConfigFormatException extends Exception {

  ConfigFormatException(String message) {
    super(message);
  }
}
