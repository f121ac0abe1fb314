package xml;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers for reading legacy project files.
 */
public final class XmlUtils {

  public static Document parseXml(Reader reader) throws IOException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setExpandEntityReferences(false);
      return factory.newDocumentBuilder().parse(new InputSource(reader));
    }
    catch (ParserConfigurationException | SAXException e) {
      throw new IOException(e);
    }
  }

  /**
   * The child elements of that name, in document order, in a list the caller may change.
   */
  public static List<Element> getChildElements(Element parent, String name) {
    List<Element> list = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && name.equals(((Element) n).getTagName()))
        list.add((Element) n);
    return list;
  }

  /**
   * The first child element of that name, or null.
   */
  public static Element getSingleElement(Element parent, String name) {
    List<Element> list = getChildElements(parent, name);
    return list.isEmpty() ? null : list.get(0);
  }

  /**
   * Null when the attribute is absent.
   */
  public static String getAttributeValue(Element e, String name) {
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  public static boolean isEmpty(String s) {
    return s == null || s.trim().isEmpty();
  }

  /**
   * A legacy byte value, 0 to 255, as the percent it stands for.
   */
  public static Long toPercent(float raw) {
    return Long.valueOf(Math.round(raw * 100 / 255));
  }

  /**
   * A legacy byte value, 0 to 255, as the angle it stands for.
   */
  public static Long toDegrees(float raw) {
    return Long.valueOf(Math.round(raw * 360 / 255));
  }
}
