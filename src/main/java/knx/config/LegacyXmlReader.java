/*
 * Reads a legacy XML project and fills the project's logic sections with one new section per
 * legacy function element. load parses the whole document, finds the logic-functions element under
 * the root, and walks gates, multiplexers and demultiplexers, delayers, comparators, converters
 * and arithmetic elements in that order, each into its own subsection. For each element it copies
 * attributes onto the node through addMappedAttribute and its wrappers, sets parameters, and loads
 * each legacy communication object, by position, into the node's matching CommObject with its
 * group or internal addresses. save throws and no images are queued.
 */
package knx.config;

import com.jalrerio.knxview.config.model.params.ParameterTelegram;
import app.MainController;
import knx.project.AddressBook;
import knx.project.Address;
import knx.project.CommObject;
import knx.project.ConfigNode;
import knx.project.Project;
import fileutil.NodeContext;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static xml.XmlUtils.getAttributeValue;
import static xml.XmlUtils.getChildElements;
import static xml.XmlUtils.getSingleElement;
import static xml.XmlUtils.isEmpty;
import static xml.XmlUtils.parseXml;
import static xml.XmlUtils.toDegrees;
import static xml.XmlUtils.toPercent;

final class LegacyXmlReader extends ParamMappings implements ConfigReader {
  
  /**
   * The project model and address book are captured once, so every section created and every
   * address looked up during load comes from the same instances.
   */
  LegacyXmlReader(Reader r, MainController c) {
    // In development mode the input is wrapped with NodeContext.echoReader before parsing;
    // otherwise the given reader is used directly.
    if (ConfigFormat.debug)
      r = NodeContext.echoReader(r);
    reader = r;
    project = c.getProjectModel();
    addressBook = c.getAddressBook();
  }
  
  /**
   * Saving is not possible through this reader; any call throws RuntimeException.
   */
  @Override
  public final void save(ConfigNode root) {
    throw new RuntimeException("Not supported");
  }
  
  /**
   * Legacy files queue no images, so callers always get an empty immutable map.
   */
  @Override
  public final Map getPendingImages() {
    return Collections.emptyMap();
  }
  
  /**
   * Appends new sections under root's logic subsections. Any failure other than an IOException,
   * such as a missing required attribute, a bad number, an absent section id or more legacy
   * objects than the node has, is rethrown as an IOException with the original cause.
   */
  @Override
  public final void load(ConfigNode root) throws IOException {
    try {
      Document doc = parseXml(reader);
      
      Map children = root.getSections();
      // A null result here is the only case that skips all loading; the method then returns
      // normally.
      Element logicRoot = getSingleElement(doc.getDocumentElement(), "logic-functions");
      
      if (logicRoot != null) {
        // These lookups assume root already holds the section ids; a missing one yields null, and
        // the later dereference fails inside the try and ends as an IOException.
        ConfigNode gatesParent = (ConfigNode) children.get("sectionId.logic");
        
        Map sections = gatesParent.getSections();
        ConfigNode functionSection = (ConfigNode) sections.get("sectionId.logicGates");
        
        for (Element elem: getChildElements(logicRoot, "gate")) {
          ConfigNode n = project.createSection(functionSection);
          
          // op is required; filter and sendOnInput fall back to none and true when absent. The
          // mappings used here are empty, so inverseMap stores the values unchanged.
          addMappedAttribute(n, "op", elem, "op", true, null, opMapping);
          addMappedAttribute(n, "filter", elem, "filter", false, "none", filterMapping);
          addMappedAttribute(n, "sendOnInput", elem, "sendOnInput", false, "true", booleanMapping);
          
          // A missing inputs attribute makes parseInt fail. Parsing and re-formatting normalises
          // the text, for example "03" is stored as "3".
          int numInputs = Integer.parseInt(getAttributeValue(elem, "inputs"));
          n.put("inputs", Integer.toString(numInputs));
          // Single-input gates get neither a selectiveTrigger flag nor trigger keys.
          if (numInputs > 1)
            addTriggers(n, elem, numInputs);
          
          // Legacy objects are matched to the node's objects by position: legacy input 0 loads
          // into modern input 0, and so on; a surplus legacy object fails with an index error.
          List legacyInputs = getChildElements(elem, "input-obj"),
              modernInputs = n.getList("logicFunction.obj.input");
          for (int i = 0; i < legacyInputs.size(); i++)
            loadComObject((CommObject) modernInputs.get(i), (Element) legacyInputs.get(i));
          
          List legacyOutputs = getChildElements(elem, "output-obj"),
              modernOutputs = n.getList("logicFunction.obj.output");
          for (int i = 0; i < legacyOutputs.size(); i++)
            loadComObject((CommObject) modernOutputs.get(i), (Element) legacyOutputs.get(i));
          
          // Name and the optional lock object are read last for every function kind.
          addCommonAttributes(n, elem);
        }
        
        functionSection = (ConfigNode) sections.get("sectionId.multiplexers");
        
        // Multiplexers and demultiplexers share the multiplexers section: all mux elements are
        // created first, then all demux elements.
        List<Element> muxElems = getChildElements(logicRoot, "mux");
        muxElems.addAll(getChildElements(logicRoot, "demux"));
        
        for (Element elem: muxElems) {
          ConfigNode n = project.createSection(functionSection);
          
          addMappedAttribute(n, "op", elem, "op", true, null, muxOpMapping);
          // dpt copies the legacy type attribute verbatim and is required.
          addAttribute(n, "dpt", elem, "type");
          // Unlike sendOnInput on gates, sendOnControl defaults to false.
          addMappedAttribute(n, "sendOnControl", elem, "sendOnControl", false, "false", booleanMapping);
          
          List legacyInputs = getChildElements(elem, "input-obj"),
              modernInputs = n.getList("logicFunction.obj.input");
          for (int i = 0; i < legacyInputs.size(); i++)
            loadComObject((CommObject) modernInputs.get(i), (Element) legacyInputs.get(i));
          
          List legacyOutputs = getChildElements(elem, "output-obj"),
              modernOutputs = n.getList("logicFunction.obj.output");
          for (int i = 0; i < legacyOutputs.size(); i++)
            loadComObject((CommObject) modernOutputs.get(i), (Element) legacyOutputs.get(i));
          
          // Controls are collected as control-obj, then control0-obj, then control1-obj, and that
          // combined order decides which mux.obj.control entry each one loads into.
          List legacyControls = getChildElements(elem, "control-obj");
          legacyControls.addAll(getChildElements(elem, "control0-obj"));
          legacyControls.addAll(getChildElements(elem, "control1-obj"));
          
          List modernControls = n.getList("mux.obj.control");
          for (int i = 0; i < legacyControls.size(); i++)
            loadComObject((CommObject) modernControls.get(i), (Element) legacyControls.get(i));
          
          addCommonAttributes(n, elem);
        }
        
        // Only the first input-obj and output-obj of a delayer are read; a delayer without either
        // fails on get(0).
        functionSection = (ConfigNode) sections.get("sectionId.delayers");
        
        for (Element elem: getChildElements(logicRoot, "delayer")) {
          ConfigNode n = project.createSection(functionSection);
          
          // delayBase and delayFactor are both required. cancelOnNextMapping, unlike the other
          // mappings, is not empty, so a cancelOnNext value it does not list stops the load.
          addMappedAttribute(n, "base", elem, "delayBase", true, null, baseMapping);
          addAttributeWithDefault(n, "factor", elem, "delayFactor", true, null);
          addMappedAttribute(n, "newEvent", elem, "cancelOnNext", false, "false", cancelOnNextMapping);
          
          addAttribute(n, "dpt", elem, "type");
          
          requireCommObject(n, (Element) getChildElements(elem, "input-obj").get(0),
              "logicFunction.obj.input", true);
          
          requireCommObject(n, (Element) getChildElements(elem, "output-obj").get(0),
              "logicFunction.obj.output", true);
          
          addCommonAttributes(n, elem);
        }
        
        functionSection = (ConfigNode) sections.get("sectionId.comparators");
        
        for (Element elem: getChildElements(logicRoot, "comparator")) {
          ConfigNode n = project.createSection(functionSection);
          
          addMappedAttribute(n, "op", elem, "op", true, null, comparatorOpMapping);
          // objs defaults to "2o"; the value "1o1c" switches from reading trigger flags to setting
          // the valueB parameter below.
          addAttributeWithDefault(n, "objs", elem, "objs", false, "2o");
          addAttribute(n, "dpt", elem, "type");
          // applyFormat runs after dpt is set, so a recognised format overrides the type, and
          // before valueB is parsed, so the parse uses that override.
          applyFormat(n, elem);
          addMappedAttribute(n, "sendOnInput", elem, "sendOnInput", false, "true", booleanMapping);
          
          addAttributeWithDefault(n, "hysteresis", elem, "hysteresis", false, "0");
          addAttributeWithDefault(n, "threshold", elem, "threshold", false, "0");
          
          // The legacy attributes are literally named true and false; when absent the stored
          // actions are "1" and "0".
          addMappedAttribute(n, "actionTrue", elem, "true", false, "1", actionMapping);
          addMappedAttribute(n, "actionFalse", elem, "false", false, "0", actionMapping);
          
          // Example: objs "1o1c" with dpt DPT5001 and valueB "50" sets valueB to toPercent(50.0f);
          // with "2o", trigger flags for two inputs are read instead.
          if ("1o1c".equals(n.getProperty("objs"))) {
            String type = (String) n.getProperty("dpt"),
                valueB = getAttributeValue(elem, "valueB");
            // valueB is parsed according to the node's final dpt, so DPT10 and DPT11 values go
            // through the shared time and date formats.
            ParameterTelegram param = (ParameterTelegram) n.findParameter("valueB");
            param.setValue(parseValue(valueB, type));
          }
          else
            addTriggers(n, elem, 2);
          
          // Comparator inputs come from comparator.obj.input rather than the logicFunction input
          // list used by gates and multiplexers.
          List legacyInputs = getChildElements(elem, "input-obj"),
              modernInputs = n.getList("comparator.obj.input");
          for (int i = 0; i < legacyInputs.size(); i++)
            loadComObject((CommObject) modernInputs.get(i), (Element) legacyInputs.get(i));
          
          List legacyOutputs = getChildElements(elem, "output-obj"),
              modernOutputs = n.getList("logicFunction.obj.output");
          for (int i = 0; i < legacyOutputs.size(); i++)
            loadComObject((CommObject) modernOutputs.get(i), (Element) legacyOutputs.get(i));
          
          addCommonAttributes(n, elem);
        }
        
        functionSection = (ConfigNode) sections.get("sectionId.converters");
        
        for (Element elem: getChildElements(logicRoot, "converter")) {
          ConfigNode n = project.createSection(functionSection);
          
          // With fromType present the node is numeric and stores fromType as fromDpt and type as
          // dpt; without it the node is binary and value0 and value1 are parsed with the
          // destination dpt.
          String inputType = getAttributeValue(elem, "fromType");
          if (inputType != null) {
            n.put("type", "numeric");
            n.put("fromDpt", inputType);
            addAttribute(n, "dpt", elem, "type");
          }
          else {
            n.put("type", "binary");
            addAttribute(n, "dpt", elem, "type");
            // applyFormat must come before dpt is read, for example format "255" makes value0 and
            // value1 parse as DPT5010, which reaches parseNumber and becomes BigDecimal.
            applyFormat(n, elem);
            
            ParameterTelegram param0 = (ParameterTelegram) n.findParameter("value0"),
                param1 = (ParameterTelegram) n.findParameter("value1");
            String destType = (String) n.getProperty("dpt");
            param0.setValue(parseValue(getAttributeValue(elem, "value0"), destType));
            param1.setValue(parseValue(getAttributeValue(elem, "value1"), destType));
          }
          
          requireCommObject(n, (Element) getChildElements(elem, "input-obj").get(0),
              "logicFunction.obj.input", true);
          
          requireCommObject(n, (Element) getChildElements(elem, "output-obj").get(0),
              "logicFunction.obj.output", true);
          
          addCommonAttributes(n, elem);
        }
        
        // Arithmetic nodes store op verbatim without a mapping; otherwise objs, valueB and the
        // two-input triggers follow the comparator rules.
        functionSection = (ConfigNode) sections.get("sectionId.arithmeticFuncs");
        
        for (Element elem: getChildElements(logicRoot, "arithmetic")) {
          ConfigNode n = project.createSection(functionSection);
          
          addAttribute(n, "op", elem, "op");
          addAttributeWithDefault(n, "objs", elem, "objs", false, "2o");
          addAttribute(n, "dpt", elem, "type");
          applyFormat(n, elem);
          addMappedAttribute(n, "sendOnInput", elem, "sendOnInput", false, "true", booleanMapping);
          
          if ("1o1c".equals(n.getProperty("objs"))) {
            String type = (String) n.getProperty("dpt");
            ParameterTelegram param = (ParameterTelegram) n.findParameter("valueB");
            // valueB goes straight to parseNumber, so it is always numeric: DPT5001 and DPT5003
            // pass through toPercent and toDegrees, other types become BigDecimal, and a missing
            // valueB fails.
            param.setValue(parseNumber(getAttributeValue(elem, "valueB"), type));
          }
          else
            addTriggers(n, elem, 2);
          
          List legacyInputs = getChildElements(elem, "input-obj"),
              modernInputs = n.getList("arithmetic.obj.input");
          for (int i = 0; i < legacyInputs.size(); i++)
            loadComObject((CommObject) modernInputs.get(i), (Element) legacyInputs.get(i));
          
          // Only the first output-obj is used; inputs come from arithmetic.obj.input.
          requireCommObject(n, (Element) getChildElements(elem, "output-obj").get(0),
              "logicFunction.obj.output", true);
          
          addCommonAttributes(n, elem);
        }
      }
    }
    catch (IOException e) {
      // IOExceptions from parsing or reading pass through unchanged rather than being wrapped
      // again.
      throw e;
    }
    catch (Exception e) {
      // Everything else, checked or unchecked, becomes an IOException that keeps the original
      // cause.
      throw new IOException("Error reading project", e);
    }
  }
  
  /**
   * Stores whether triggerMask exists and, when it does, one trigger key per input. Example: mask
   * "5" (binary 101) with three inputs gives trigger1 "1", trigger2 "0", trigger3 "1". Bits at or
   * above numInputs are ignored, and a non-numeric mask throws NumberFormatException.
   */
  private static void addTriggers(ConfigNode n, Element elem, int numInputs) {
    String mask = getAttributeValue(elem, "triggerMask");
    // selectiveTrigger is stored as a Boolean, while each trigger flag is stored as the string "1"
    // or "0".
    n.put("selectiveTrigger", mask != null);
    if (mask != null) {
      int flags = Integer.parseInt(mask);
      // Bit i of the mask enables triggering on input i + 1
      for (int i = 0; i < numInputs; i++) {
        boolean triggers = (flags & (1 << i)) != 0;
        n.put("trigger" + (i + 1), triggers ? "1" : "0");
      }
    }
  }
  
  /**
   * Only when a lock-obj child exists are lockObj, sendOnUnlock (default false), lockValue
   * (default 1) and the lock communication object set.
   */
  private void addCommonAttributes(ConfigNode n, Element elem) {
    addOptionalAttribute(n, "name", elem, "name", false);
    
    Element lockElem = getSingleElement(elem, "lock-obj");
    if (lockElem != null) {
      n.put("lockObj", Boolean.TRUE);
      
      addMappedAttribute(n, "sendOnUnlock", lockElem, "sendOnUnlock", false, "false", booleanMapping);
      addMappedAttribute(n, "lockValue", lockElem, "lockValue", false, "1", lockValueMapping);
      
      requireCommObject(n, lockElem, "logicFunction.obj.lock", true);
    }
  }
  
  /**
   * Loads elem into the node's CommObject stored under property and returns 1; a node without that
   * object throws.
   */
  private int requireCommObject(ConfigNode n, Element elem, String property, boolean required) {
    CommObject co = n.getCommObject(property);
    if (co != null) {
      loadComObject(co, elem);
      return 1;
    }
    else
      throw new RuntimeException("Mandatory comms object not found: " + property);
  }
  
  /**
   * Copies the flags, resets the object's addresses, then links each comma-separated entry both
   * ways, object to address and address to object. For example "12,i3" links group address 12 and
   * internal address 3; an absent or empty attribute adds no links.
   */
  private void loadComObject(CommObject co, Element elem) {
    co.setFlags(getAttributeValue(elem, "flags"));
    co.resetAddresses();
    String addrsAttr = getAttributeValue(elem, "addresses");
    if (!isEmpty(addrsAttr))
      for (String a: addrsAttr.split(",")) {
        Address addr = parseAddress(a);
        co.link(addr);
        addr.link(co);
      }
  }
  
  /**
   * A leading "i" marks an internal address: "i7" resolves through internalAddress(null, 7), while
   * "7" resolves through groupAddress(7). Non-numeric text after the prefix throws
   * NumberFormatException.
   */
  private Address parseAddress(String val) {
    boolean internal = false;
    if (val.startsWith("i")) {
      internal = true;
      val = val.substring(1);
    }
    int numericAddress = Integer.parseInt(val);
    return internal ? addressBook.internalAddress(null, numericAddress) : addressBook.groupAddress(numericAddress);
  }
  
  /**
   * Required attribute copied verbatim; absence throws.
   */
  private void addAttribute(ConfigNode n, String key, Element elem, String attrName) {
    addMappedAttribute(n, key, elem, attrName, true, null, null);
  }
  
  /**
   * Copies the attribute verbatim when present; nothing is stored when it is absent.
   */
  private void addOptionalAttribute(ConfigNode n, String key, Element elem, String attrName, boolean omitIfAbsent) {
    addMappedAttribute(n, key, elem, attrName, false, null, null);
  }
  
  /**
   * Copies the attribute verbatim, substituting defValue when absent; required only matters when
   * defValue is null.
   */
  private void addAttributeWithDefault(ConfigNode n, String key, Element elem,
      String attrName, boolean required, String defValue) {
    addMappedAttribute(n, key, elem, attrName, required, defValue, null);
  }
  
  /**
   * Reads attrName, falls back to defValue, and stores the raw text or its inverse-mapped value
   * under key. A value is missing only when both attribute and default are null; required then
   * decides between throwing and storing nothing.
   */
  private void addMappedAttribute(ConfigNode n, String key, Element elem,
      String attrName, boolean required, String defValue, ValueMapping[] mapping) {
    String value = getAttributeOrDefault(elem, attrName, defValue);
    if (value != null)
      n.put(key, mapping == null ? value : inverseMap(mapping, value));
    else if (required)
      throw new RuntimeException("Attribute not found: " + attrName);
  }
  
  private static String getAttributeOrDefault(Element e, String attrName, String defaultValue) {
    String value = getAttributeValue(e, attrName);
    if (value == null)
      return defaultValue;
    else
      return value;
  }
  
  /**
   * Turns the legacy numeric format into a dpt override: "100" gives DPT5001, "255" DPT5010, "360"
   * DPT5003. An absent format leaves dpt untouched, and any other value throws
   * ConfigFormatException.
   */
  private static void applyFormat(ConfigNode n, Element elem) throws ConfigFormatException {
    String format = getAttributeValue(elem, "format");
    if ("100".equals(format))
      n.put("dpt", "DPT5001");
    else
      if ("255".equals(format))
        n.put("dpt", "DPT5010");
      else
        if ("360".equals(format))
          n.put("dpt", "DPT5003");
        else
          if (format != null)
            throw new ConfigFormatException("Unsupported \"format\" attribute value: " + format);
  }
  
  /**
   * DPT1, DPT2 and DPT3 become Integer, DPT10 and DPT11 are parsed with the shared time and date
   * formats, DPT16 and DPT4 stay as text, and all others go through parseNumber. Only date and
   * time parse errors are rewrapped here; number format errors propagate unchanged.
   */
  private static Object parseValue(String val, String typeStr) {
    try {
      if (typeStr.equals("DPT1") || typeStr.equals("DPT2") || typeStr.equals("DPT3"))
        return new Integer(val);
      else
        if (typeStr.equals("DPT10"))
          return timeFormat.parseObject(val);
        else
          if (typeStr.equals("DPT11"))
            return dateFormat.parseObject(val);
          else
            if (typeStr.equals("DPT16") || typeStr.equals("DPT4"))
              return val;
            else
              return parseNumber(val, typeStr);
    }
    catch (ParseException e) {
      throw new RuntimeException("Cannot parse value " + val + " as " + typeStr);
    }
  }
  
  /**
   * Every type other than DPT5001 and DPT5003 is parsed exactly as a BigDecimal, so "21.5" stays
   * 21.5 with no float rounding.
   */
  private static Number parseNumber(String val, String typeStr) {
    if (typeStr.equals("DPT5001"))
      return toPercent(Float.parseFloat(val));
    else
      if (typeStr.equals("DPT5003"))
        return toDegrees(Float.parseFloat(val));
      else
        return new BigDecimal(val);
  }
  
  /**
   * Consumed once by load; the constructor may have wrapped it for echoing.
   */
  private final Reader reader;
  
  private final Project project;
  private final AddressBook addressBook;
}
