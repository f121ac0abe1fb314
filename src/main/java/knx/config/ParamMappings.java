/*
 * Holds the value mappings and shared date and time formats used to turn legacy attribute text
 * into stored values. inverseMap returns the text unchanged for an empty mapping or on reaching a
 * "*" entry, returns the stored value of the first entry whose file value matches, and throws
 * otherwise.
 */
package knx.config;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

class ParamMappings {

  static Object inverseMap(ValueMapping[] mapping, String value) {
    if (mapping.length == 0)
      return value;
    else {
      for (ValueMapping vm: mapping) {
        if ("*".equals(vm.fileValue))
          return value;
        if (vm.fileValue.equals(value))
          return vm.storedValue;
      }
      throw new IllegalArgumentException("No inverse mapping for " + value);
    }
  }
  
  static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy"), timeFormat = new SimpleDateFormat("HH:mm:ss");
  
  static final ValueMapping[] booleanMapping = {}, opMapping = {}, filterMapping = {},
    comparatorOpMapping = {}, actionMapping = {}, muxOpMapping = {}, baseMapping = {},
    cancelOnNextMapping = {
      new ValueMapping("cancel", "true", (byte) 0),
      new ValueMapping("ignore", "false", (byte) 0) },
    lockValueMapping = {};
}
