/*
 * Holds one parameter definition read from the model: its id, type, display texts, numeric bounds,
 * condition expressions, trigger and filter ids, and any options and objects nested under it.
 * Options and objects are stored lazily, and the getters return empty immutable collections until
 * the first one is added.
 */
package app.config.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import expr.Expression;

public final class Parameter
{
	private String paramId;
	private String text;
	private String type;
	private Expression readonlyCondition;
	private Expression optionsCondition;
	private Expression ifCondition;
	private Expression valueCondition;
	/**
	 * Both bounds are null when the model gives no bound.
	 */
	private Double min;
	private Double max;
	private String format;
	private String defaultImage;
	private String iconSet;
	private String trigger;
	private String filter;
	private boolean optional;
	/**
	 * Null until the first option is added; LinkedHashMap keeps options in document order.
	 */
	private Map optionMap;
	private List objects;
	private boolean idGenerated;
	private String info;

	public Parameter(String paramId)
	{
		this.paramId = paramId;
	}

	public final Expression getReadonlyCondition()
	{
		return readonlyCondition;
	}

	public final void setReadonlyCondition(Expression readonlyCondition)
	{
		this.readonlyCondition = readonlyCondition;
	}

	public final String getText()
	{
		// Explicit text wins; otherwise the id serves as the label unless it was generated, so a
		// parameter with generated id "$0$" and no text returns null.
		return text == null ? (idGenerated ? null : paramId) : text;
	}

	public final void setText(String text)
	{
		this.text = text;
	}

	public final void setMax(Double max)
	{
		this.max = max;
	}

	public final Double getMax()
	{
		return max;
	}

	public final void setMin(Double min)
	{
		this.min = min;
	}

	public final Double getMin()
	{
		return min;
	}

  public final String getInfo()
  {
    return info;
  }

  public final void setInfo(String info)
  {
    this.info = info;
  }

  public final void setIdGenerated(boolean generated)
	{
		this.idGenerated = generated;
	}

	public final void setOptionsCondition(Expression optionsCondition)
	{
		this.optionsCondition = optionsCondition;
	}

	public final Expression getOptionsCondition()
	{
		return optionsCondition;
	}

	public final void setOptional(boolean optional)
	{
		this.optional = optional;
	}

	public final boolean isOptional()
	{
		return optional;
	}

	public final String getType()
	{
		return type;
	}

	public final void setType(String type)
	{
		this.type = type;
	}

	public final void setIfCondition(Expression ifCondition)
	{
		this.ifCondition = ifCondition;
	}

	public final Expression getIfCondition()
	{
		return ifCondition;
	}

	public final void setDefaultImage(String defaultImage)
	{
		this.defaultImage = defaultImage;
	}

	public final String getDefaultImage()
	{
		return defaultImage;
	}

	public final void setValueCondition(Expression valueCondition)
	{
		this.valueCondition = valueCondition;
	}

	public final Expression getValueCondition()
	{
		return valueCondition;
	}

	public final String getParamId()
	{
		return paramId;
	}

	public final void setIconSet(String iconSet)
	{
		this.iconSet = iconSet;
	}

	public final String getIconSet()
	{
		return iconSet;
	}

	public final void setTrigger(String trigger)
	{
		this.trigger = trigger;
	}

	public final String getTrigger()
	{
		return trigger;
	}

	public final void setFilter(String filter)
	{
		this.filter = filter;
	}

	public final String getFilter()
	{
		return filter;
	}

	public final void setFormat(String format)
	{
		this.format = format;
	}

	public final String getFormat()
	{
		return format;
	}

	public final void addOption(Option option)
	{
		if (optionMap == null)
		{
			optionMap = new LinkedHashMap();
		}
		// Keyed by option value: a duplicate value replaces the earlier option but keeps its
		// original position in the map.
		optionMap.put(option.getValue(), option);
	}

	public final Map getOptions()
	{
		if (optionMap == null)
		{
			// The empty map is immutable, so options must be added through addOption, not through
			// the returned map.
			return Collections.emptyMap();
		}
		return optionMap;
	}

	public final void addObject(ObjectSpec object)
	{
		if (objects == null)
		{
			objects = new ArrayList();
		}
		objects.add(object);
	}

	public final List getObjects()
	{
		if (objects == null)
		{
			// The empty list is immutable, so objects must be added through addObject.
			return Collections.emptyList();
		}
		return objects;
	}
}
