/*
 * Loads a configuration model from an XML resource, validating it against model.xsd and feeding it
 * to ModelHandler, which fills the type registry and the section map held here. After construction
 * it answers lookups: sections by type, parameter trees built by following section references,
 * parameter sources created by the type registry, and change and filter hooks registered by id.
 */
package app.config.model;

import com.jalrerio.knxview.config.model.params.ParameterTypeRegistry;
import com.jalrerio.knxview.config.model.params.ParameterSource;

import app.AppSettings;

import knx.project.ConfigNode;

import app.log.Log;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXParseException;

public class ModelLoader
{
	/**
	 * ModelHandler writes to this registry and the section map directly during the parse.
	 */
	final ParameterTypeRegistry typeRegistry = new ParameterTypeRegistry();

	/**
	 * Keyed by section type, in document order.
	 */
	final Map sections = new LinkedHashMap();
	private final Map updaters = new HashMap();
	private final Map filters = new HashMap();

  public ModelLoader(AppSettings context, String modelFile)
	{
  	// The path is resolved relative to this class's package; a missing resource gives a null
  	// stream.
  	this(context, ModelLoader.class.getResourceAsStream(modelFile));
	}

	private ModelLoader(AppSettings context, InputStream is)
	{
		try
		{
	  	SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
	  	Schema schema = schemaFactory.newSchema(ModelLoader.class.getResource("model.xsd"));
	  	SAXParserFactory factory = SAXParserFactory.newInstance();
	  	factory.setNamespaceAware(true);
	  	factory.setSchema(schema);
	  	SAXParser saxParser = factory.newSAXParser();
	    saxParser.parse(is, new ModelHandler(this, context));
		}
		catch (SAXParseException e)
		{
			// A parse or validation error is logged with its line number, and the loader keeps
			// whatever sections were read before it; other failures are wrapped in
			// RuntimeException.
			Log.logError(e.getLineNumber() + ":" + e.toString());
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			// Closing in finally releases the stream on every path; failures while closing are
			// ignored.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

  /**
   * Recursively turns each section-ref into a child node, so the tree follows reference nesting; a
   * section referenced twice yields two separate nodes.
   */
  private ConfigNode buildParamList(Section section)
	{
		ConfigNode ret = new ConfigNode(section);
		for (Iterator i = section.getSectionRefs().iterator(); i.hasNext();)
		{
			Section newSection = getSection((String) i.next());
			ConfigNode child = buildParamList(newSection);
			ret.add(child);
		}
		return ret;
	}

	public final ConfigNode getParamList(String type)
	{
		return buildParamList(getSection(type));
	}

	public final ParameterSource resolveParam(ConfigNode node, Parameter p)
	{
		return typeRegistry.create(node, p);
	}

	public final Section getSection(String type)
	{
		return (Section) sections.get(type);
	}

	public final void registerUpdater(String id, ModelListener updater)
	{
		updaters.put(id, updater);
	}

	public final void applyUpdate(String trigger, ParameterSource param)
	{
		if (trigger != null)
		{
			ModelListener updater = (ModelListener) updaters.get(trigger);
			// Nothing happens for a null trigger, an unregistered id or a disabled updater.
			if (updater != null && updater.isEnabled()) updater.parameterChanged(param);
		}
	}

	public final void registerFilter(String type, ModelFilter filter)
	{
		this.filters.put(type, filter);
	}

	/**
	 * Returns values unchanged when filterId is null or names no registered filter.
	 */
	public final Collection filterValues(String filterId, ParameterSource src, Collection values)
	{
		if (filterId != null)
		{
			ModelFilter filter = (ModelFilter) filters.get(filterId);
			if (filter != null) values = filter.filter(src, values);
		}
		return values;
	}
}
