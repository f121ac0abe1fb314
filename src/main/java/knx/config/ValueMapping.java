package knx.config;

/**
 * A value as a legacy file writes it and as the project stores it.
 */
final class ValueMapping {

  final String fileValue;
  final String storedValue;
  final byte flags;

  ValueMapping(String fileValue, String storedValue, byte flags) {
    this.fileValue = fileValue;
    this.storedValue = storedValue;
    this.flags = flags;
  }
}
