/*
 * Builds the configuration model from SAX events, filling the ModelLoader's type registry and
 * section map as elements arrive. startElement creates sections, parameters, options and objects,
 * and endElement clears the matching current pointer, so XML nesting decides where each item is
 * attached: an option goes to the open parameter, and an object goes to the open parameter if
 * there is one, otherwise to the open section. The conditions of enclosing parameter-group
 * elements are kept on a stack and ANDed into each parameter's if condition. Insertable links are
 * collected during the parse and applied only at the closing model element, once every section
 * exists. Any parser warning or error aborts the parse.
 */
package app.config.model;

import app.AppSettings;

import expr.Expression;
import expr.ExpressionParser;
import expr.Literal;

import knx.project.AndCondition;
import knx.project.LinkSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

final class ModelHandler extends DefaultHandler
{
	private final AppSettings context;
	/**
	 * Keyed by the declaring section, so a second insertable element inside the same section
	 * replaces the first; insertion order fixes the order in which links are applied.
	 */
	private final Map insertables = new LinkedHashMap();
	private final ExpressionParser expressionFactory = new ExpressionParser();
	private String typePackage;
	private Section curSection;
	private Parameter curParam;
	private Option curOption;
	/**
	 * Both counters reset to 0 at each section start, so object indices and generated parameter
	 * ids count from 0 within each section.
	 */
	private int nextObjIdx;
	private int nextParamId;
	/**
	 * Stack of the if conditions of open parameter-group elements, including null for groups
	 * without one, so each end tag pops exactly the entry its start tag pushed.
	 */
	private ArrayList groups = new ArrayList();
	/**
	 * AND of the stacked conditions, recomputed only when a group that has a condition is pushed
	 * or popped.
	 */
	private Expression globalCondition;
	private ModelLoader loader;

	public ModelHandler(ModelLoader modelLoader, AppSettings context)
	{
		super();
		this.loader = modelLoader;
		this.context = context;
	}

@Override
  public final void startElement(String ns, String localName, String type, Attributes atts)
    throws SAXException
  {
		if (type.equals("parameter-types"))
		{
			this.typePackage = atts.getValue("package");
		}
		else if (type.equals("parameter-type"))
		{
			String className = atts.getValue("class");
			// Example: package "a.b" and class "X" register "a.b.X"; without an enclosing package
			// attribute the class name is used as given.
			if (typePackage != null) className = typePackage + "." + className;
			loader.typeRegistry.register(atts.getValue("name"), className);
		}
		else if (type.equals("section"))
		{
			this.nextObjIdx = 0;
			this.nextParamId = 0;
			curSection = new Section(atts.getValue("type"), loader);
			curSection.setSectionId(atts.getValue("id"));
			curSection.setInsertable(Boolean.parseBoolean(atts.getValue("insertable")));
			// Registered by type, so a later section with the same type replaces the earlier one
			// in the map.
			loader.sections.put(curSection.getType(), curSection);
		}
		else if (type.equals("section-ref"))
		{
			String cond = atts.getValue("if");
			// "@global:" conditions are checked against the application settings
			if (cond != null && cond.startsWith("@global:"))
			{
				// Strip the 8-character prefix; when the named setting is set, the reference is
				// skipped and the section is not linked under this one.
				cond = cond.substring(8);
				if (context.isSet(cond)) return;
			}
			curSection.addSectionRef(atts.getValue("type"));
		}
		else if (type.equals("insertable"))
		{
			Insertable s = new Insertable();
			s.type = atts.getValue("type");
			s.condition = expressionFactory.parse(atts.getValue("if"));
			insertables.put(curSection, s);
		}
		else if (type.equals("parameter-group"))
		{
			Expression cond = expressionFactory.parse(atts.getValue("if"));
			groups.add(cond);
			if (cond != null) globalCondition = AndCondition.andAll(groups);
		}
		else if (type.equals("parameter"))
		{
			final String paramType = atts.getValue("type");
			// Types must be registered by earlier parameter-type elements; an unknown type ends
			// the parse with a SAXException.
			if (!loader.typeRegistry.isRegistered(paramType)) throw new SAXException(new StringBuilder("Invalid parameter type ").append(paramType).toString());
			String id = atts.getValue("id");
			// Without an id attribute, the id comes from the per-section counter: the first two
			// such parameters in a section get "$0$" and "$1$".
			if (id == null) id = new StringBuilder("$").append(nextParamId++).append("$").toString();
			curParam = curSection.addParameter(id);
			// Marks generated ids so that Parameter.getText does not show them as a label.
			curParam.setIdGenerated(atts.getValue("id") == null);
			curParam.setType(paramType);
			curParam.setText(atts.getValue("text"));
			curParam.setInfo(atts.getValue("info"));
			curParam.setReadonlyCondition(expressionFactory.parse(atts.getValue("readonly")));
			curParam.setMin(getDoubleAttribute(atts, "min"));
			curParam.setMax(getDoubleAttribute(atts, "max"));
			curParam.setOptional(Boolean.parseBoolean(atts.getValue("optional")));
			curParam.setValueCondition(expressionFactory.parse(atts.getValue("value")));
			// The parameter's own if condition is combined with the conditions of all enclosing
			// parameter groups.
			curParam.setIfCondition(AndCondition.and(expressionFactory.parse(atts.getValue("if")), globalCondition));
			curParam.setTrigger(atts.getValue("trigger"));
			curParam.setFilter(atts.getValue("filter"));
			curParam.setDefaultImage(atts.getValue("defaultImage"));
			curParam.setIconSet(atts.getValue("iconset"));
			curParam.setOptionsCondition(expressionFactory.parse(atts.getValue("options")));
			curParam.setFormat(atts.getValue("format"));
		}
		else if (type.equals("option"))
		{
			curOption = new Option(atts.getValue("value"));
			curOption.setText(atts.getValue("text"));
			curOption.setCondition(expressionFactory.parse(atts.getValue("if")));
			curOption.setDefaultOption(Boolean.parseBoolean(atts.getValue("default")));
			curParam.addOption(curOption);
		}
		else if (type.equals("object"))
		{
		  ObjectSpec object = new ObjectSpec("entityType.obj", loader);
		  object.setId(atts.getValue("id"));
		  object.setSize(LinkSize.parse(atts.getValue("size")));
		  object.setDefaultFlags(atts.getValue("defaultFlags"));
		  // The index counts objects within the section in document order, including objects
		  // nested in parameters.
		  object.setIndex(nextObjIdx++);
		  // Each object gets a fixed set of generated fields: its size, six boolean flags, a
		  // separator and the address list.
		  Parameter size = addObjectField(object, "size", "bitSize");
		  size.setText("generic.size");
		  // The size field's value is the literal size parsed from the object's size attribute.
		  size.setValueCondition(new Literal(object.getSize()));
		  addObjectField(object, "commObj.flag.s", "boolean");
		  addObjectField(object, "commObj.flag.c", "boolean");
		  addObjectField(object, "commObj.flag.r", "boolean");
		  addObjectField(object, "commObj.flag.w", "boolean");
		  addObjectField(object, "commObj.flag.t", "boolean");
		  addObjectField(object, "commObj.flag.u", "boolean");
		  addObjectField(object, "commObj.addressesHeader", "separator");
		  Parameter addrs = addObjectField(object, "addresses", "links");
		  addrs.setText("*commObj.addresses.address,generic.name");
		  // An object nested in a parameter belongs to that parameter; otherwise it is attached to
		  // the open section, and if neither is open it is attached nowhere.
		  if (curParam != null)
		  {
        curParam.addObject(object);
		  }
		  else if (curSection != null)
		  {
        curSection.addObject(object);
		  }
		}
  }

@Override
  public final void endElement(String namespaceURI, String name, String s)
  {
		if (s.equals("option"))
		{
			curOption = null;
		}
		else if (s.equals("parameter"))
		{
			// Clearing curParam here means that an object following outside any parameter is
			// attached to the section instead.
			curParam = null;
		}
		else if (s.equals("parameter-group"))
		{
			// Pop the entry pushed by the matching start tag; the combined condition is rebuilt
			// from the remaining groups only if the popped entry had a condition.
			Expression cond = (Expression) groups.remove(groups.size() - 1);
			if (cond != null) globalCondition = AndCondition.andAll(groups);
		}
		else if (s.equals("section"))
		{
			curSection = null;
		}
		else if (s.equals("model"))
		{
			// link each declaring section to the insertable section it names
			for (Iterator i = insertables.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry e = (Map.Entry) i.next();
				Insertable ins = (Insertable) e.getValue();
				Section section = loader.getSection(ins.type);
				// The target section becomes insertable and takes the declared condition, and the
				// declaring section gets the target as its parent.
				section.setInsertable(true);
				section.setCondition(ins.condition);
				((Section) e.getKey()).setParent(section);
			}
		}
  }

@Override
  public final void warning(SAXParseException exception) throws SAXParseException
  {
    // Rethrowing makes even schema warnings abort parsing; ModelLoader catches the
    // SAXParseException and logs its line number.
    throw exception;
  }

  @Override
  public final void error(SAXParseException exception) throws SAXParseException
  {
    throw exception;
  }

  @Override
  public final void fatalError(SAXParseException exception) throws SAXParseException
  {
    throw exception;
  }

  private static Double getDoubleAttribute(Attributes atts, String name)
  {
  	String v = atts.getValue(name);
  	// An absent attribute gives null, meaning no bound; text such as "2.5" gives 2.5, and
  	// non-numeric text throws NumberFormatException.
  	return (v == null) ? null : Double.valueOf(v);
  }

  /**
   * Generated object fields get only an id and a type; callers set any text or value afterwards.
   */
  private static Parameter addObjectField(ObjectSpec object, String id, String type)
	{
		Parameter p = object.addParameter(id);
		p.setType(type);
		return p;
	}
}
