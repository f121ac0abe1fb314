package knx.config;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.jalrerio.knxview.config.model.params.ParameterSource;
import app.MainController;
import knx.project.Address;
import knx.project.AddressBook;
import knx.project.CommObject;
import knx.project.ConfigNode;
import knx.project.Project;
import platform.Platform;

/**
 * Reads what JsonConfigWriter writes into a fresh project tree. Sections the model built are
 * matched by type and instance id, the others are created; values are put without triggers.
 */
final class JsonConfigReader implements ConfigReader {
  
  JsonConfigReader(Reader r, MainController c) {
    reader = r;
    project = c.getProjectModel();
    addressBook = c.getAddressBook();
  }

  @Override
  public final void load(ConfigNode root) throws IOException {
    try {
      JSONObject doc = new JSONObject(new JSONTokener(reader));
      
      int version = doc.optInt("version", 0);
      if (version <= 0)
        throw new VersionException(null);
      if (version > JsonConfigWriter.VERSION)
        throw new VersionException(doc.get("version").toString());
      
      JSONObject options = doc.getJSONObject("options");
      for (String name : options.keySet())
        project.getOptions().put(name, decode(null, name, options.get(name)));
      
      readSection(root, doc.getJSONObject("project"));
      
      // Every node exists now, so the references to sections can be resolved.
      for (Object[] ref : references) {
        ConfigNode target = findNode(root, (JSONArray) ref[2]);
        if (target != null)
          ((ConfigNode) ref[0]).put((String) ref[1], target);
      }
      // Counts every section read, also those past the platform's limits.
      project.update();
    }
    catch (JSONException e) {
      throw new IOException("Invalid project", e);
    }
  }
  
  private void readSection(ConfigNode node, JSONObject json) throws IOException {
    node.setInstanceId(json.optString("id", null));
    if (json.has("text"))
      node.setText(json.getString("text"));
    
    JSONObject values = json.getJSONObject("values");
    for (String name : values.keySet())
      node.put(name, decode(node, name, values.get(name)));
    // The platform's limits apply to the sections read next.
    if (node == project.getRoot())
      project.setPlatform(Platform.fromCode((String) node.getProperty("platform")));
    
    // Objects of the same id pair by their order.
    Map seen = new HashMap();
    JSONArray objects = json.getJSONArray("objects");
    for (int i = 0; i < objects.length(); i++) {
      JSONObject object = objects.getJSONObject(i);
      String id = object.getString("id");
      int index = seen.containsKey(id) ? (Integer) seen.get(id) : 0;
      seen.put(id, index + 1);
      List list = node.getList(id);
      if (index >= list.size())
        continue;
      CommObject co = (CommObject) list.get(index);
      co.setFlags(object.getString("flags"));
      co.resetAddresses();
      for (Address addr : decodeAddresses(object.getJSONArray("addresses"))) {
        co.link(addr);
        addr.link(co);
      }
    }
    
    List<ConfigNode> fixed = new ArrayList<ConfigNode>();
    for (ConfigNode child : node.getChildren())
      if (!(child instanceof CommObject))
        fixed.add(child);
    
    JSONArray sections = json.getJSONArray("sections");
    for (int i = 0; i < sections.length(); i++) {
      JSONObject section = sections.getJSONObject(i);
      String type = section.getString("type"), id = section.optString("id", null);
      ConfigNode child = null;
      for (ConfigNode candidate : fixed)
        if (candidate.getTypeId().equals(type) && (candidate.getInstanceId() == null || candidate.getInstanceId().equals(id))) {
          child = candidate;
          break;
        }
      if (child != null)
        fixed.remove(child);
      else {
        child = node.getSectionModel().getLoader().getParamList(type);
        child.setInstanceId(id);
        project.insertNode(node, child, node.getChildCount());
      }
      readSection(child, section);
    }
  }
  
  /**
   * The value as the writer encoded it. An image is left for MainController, which loads it from
   * the archive and sets it on the parameters waiting for it; a section reference waits until the
   * tree is read.
   */
  private Object decode(ConfigNode node, String name, Object value) {
    if (value == JSONObject.NULL)
      return null;
    if (!(value instanceof JSONObject))
      return value;
    JSONObject json = (JSONObject) value;
    String kind = json.keys().next();
    if ("long".equals(kind))
      return Long.valueOf(json.getLong(kind));
    else if ("decimal".equals(kind))
      return new BigDecimal(json.getString(kind));
    else if ("double".equals(kind))
      return Double.valueOf(json.getDouble(kind));
    else if ("date".equals(kind))
      return new Date(json.getLong(kind));
    else if ("addresses".equals(kind))
      return decodeAddresses(json.getJSONArray(kind));
    else if ("image".equals(kind)) {
      ParameterSource param = node.findParameter(name);
      if (param != null) {
        String path = json.getString(kind);
        if (!pendingImages.containsKey(path))
          pendingImages.put(path, new ArrayList());
        ((List) pendingImages.get(path)).add(param);
      }
    }
    else if ("node".equals(kind))
      references.add(new Object[] { node, name, json.getJSONArray(kind) });
    else
      throw new JSONException("Unknown value: " + kind);
    return null;
  }
  
  private List<Address> decodeAddresses(JSONArray array) {
    List<Address> addresses = new ArrayList<Address>();
    for (int i = 0; i < array.length(); i++) {
      Object a = array.get(i);
      addresses.add(a instanceof String
          ? addressBook.internalAddress(null, Integer.parseInt(((String) a).substring(1)))
          : addressBook.groupAddress(((Number) a).intValue()));
    }
    return addresses;
  }
  
  /**
   * Follows the (type, instance id) pairs from the root; null when a step is missing.
   */
  private static ConfigNode findNode(ConfigNode root, JSONArray path) {
    ConfigNode node = root;
    for (int i = 0; i < path.length() && node != null; i++) {
      JSONArray step = path.getJSONArray(i);
      String type = step.getString(0), id = step.isNull(1) ? null : step.getString(1);
      ConfigNode next = null;
      for (ConfigNode child : node.getChildren())
        if (child.getTypeId().equals(type) && Objects.equals(child.getInstanceId(), id) && !(child instanceof CommObject))
          next = child;
      node = next;
    }
    return node;
  }

  @Override
  public final void save(ConfigNode root) {
    throw new RuntimeException("Not supported");
  }

  @Override
  public final Map getPendingImages() {
    return pendingImages;
  }
  
  private final Reader reader;
  private final Project project;
  private final AddressBook addressBook;
  
  /** Image path -> the parameters waiting for that image. */
  private final Map pendingImages = new LinkedHashMap();
  /** Node, value name and path of each section reference. */
  private final List<Object[]> references = new ArrayList<Object[]>();
}
