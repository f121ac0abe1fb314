package knx.config;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.MainController;
import fileutil.ImageResource;
import knx.project.Address;
import knx.project.CommObject;
import knx.project.CompatibilityLevel;
import knx.project.ConfigNode;
import util.WriteContext;

/**
 * Writes the project tree as one JSON document: the format version, the compatibility level, the
 * project options and the root node with its sub-sections.
 */
final class JsonConfigWriter implements ConfigWriter {
  
  /**
   * Format version of the files written. A reader refuses files of a later one.
   */
  static final int VERSION = 1;
  
  JsonConfigWriter(Writer w, WriteContext c) {
    writer = w;
    context = c;
  }

  @Override
  public final void write(ConfigNode root, CompatibilityLevel level) throws IOException {
    JSONObject options = new JSONObject();
    for (Map.Entry option : (Set<Map.Entry>) MainController.getInstance().getProjectModel().getOptions().entrySet())
      options.put((String) option.getKey(), encode(option.getValue()));
    
    writer.write("{\"version\":" + VERSION + ",\"compatibility\":"
        + JSONObject.quote(level.getVersionName()) + ",\"options\":" + options + ",\"project\":");
    writeSection(root);
    writer.write("}");
    writer.flush();
  }

  @Override
  public final void writeSection(ConfigNode root) throws IOException {
    writer.write(toJson(root).toString());
  }
  
  /**
   * The node with its values, its objects' flags and links, and its sub-sections.
   */
  private JSONObject toJson(ConfigNode node) throws IOException {
    JSONObject json = new JSONObject();
    json.put("type", node.getTypeId());
    json.putOpt("id", node.getInstanceId());
    json.putOpt("text", node.getText());
    
    JSONObject values = new JSONObject();
    for (Map.Entry value : (Set<Map.Entry>) node.getValues().entrySet())
      values.put((String) value.getKey(), encode(value.getValue()));
    json.put("values", values);
    
    JSONArray objects = new JSONArray(), sections = new JSONArray();
    for (ConfigNode child : node.getChildren()) {
      if (child instanceof CommObject) {
        CommObject co = (CommObject) child;
        JSONObject object = new JSONObject();
        object.put("id", co.getId());
        object.put("flags", co.getFlags());
        object.put("addresses", encodeAddresses(co.getAddresses()));
        objects.put(object);
      }
      else
        sections.put(toJson(child));
    }
    json.put("objects", objects);
    json.put("sections", sections);
    return json;
  }
  
  /**
   * Strings, booleans and integers stay plain JSON values; every other kind is an object whose one
   * key names the kind, such as {"long": 5} or {"image": "map.png"}.
   */
  private Object encode(Object value) throws IOException {
    if (value == null)
      return JSONObject.NULL;
    else if (value instanceof String || value instanceof Boolean || value instanceof Integer)
      return value;
    else if (value instanceof Long)
      return new JSONObject().put("long", value);
    else if (value instanceof BigDecimal)
      return new JSONObject().put("decimal", value.toString());
    else if (value instanceof Number)
      return new JSONObject().put("double", ((Number) value).doubleValue());
    else if (value instanceof Date)
      return new JSONObject().put("date", ((Date) value).getTime());
    else if (value instanceof ImageResource)
      return new JSONObject().put("image", context.addImage((ImageResource) value));
    else if (value instanceof ConfigNode) {
      // The path of (type, instance id) pairs from the root, which the reader resolves once the
      // whole tree is read.
      LinkedList path = new LinkedList();
      for (ConfigNode n = (ConfigNode) value; n.getParent() != null; n = (ConfigNode) n.getParent())
        path.addFirst(new JSONArray().put(n.getTypeId()).put(n.getInstanceId() == null ? JSONObject.NULL : n.getInstanceId()));
      return new JSONObject().put("node", new JSONArray(path));
    }
    else if (value instanceof List)
      return new JSONObject().put("addresses", encodeAddresses((List<Address>) value));
    else
      throw new IOException("Unsupported value: " + value.getClass().getName());
  }
  
  /**
   * A group address as its 16-bit number, an internal one as "i" and its number.
   */
  private static JSONArray encodeAddresses(List<Address> addresses) {
    JSONArray array = new JSONArray();
    for (Address address : addresses)
      array.put(address.isInternal() ? "i" + address.getNumber() : address.getRootNumber());
    return array;
  }
  
  private final Writer writer;
  private final WriteContext context;
}
