/*
 * Holds one model section: its type and id, its parameters and objects, the types of sections it
 * references, and the insertable state and condition set from insertable declarations. Lists are
 * created on first add, and before that the getters return empty immutable lists. The parent field
 * links a declaring section to the insertable section it names.
 */
package app.config.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import expr.Expression;

public class Section
{
	private ModelLoader loader;
	private String sectionId;
	private String type;
	private boolean insertable;
	private Expression condition;
	private List parameters;
	private List objects;
	/**
	 * Holds section types, not Section objects; ModelLoader resolves them when building parameter
	 * trees.
	 */
	private List sectionRefs;
	/**
	 * Set at the end of parsing for sections that declare an insertable, and null otherwise.
	 */
	private Section parent;
	private int index;

	public Section(String type, ModelLoader loader)
	{
		this.type = type;
		this.loader = loader;
	}

	public ModelLoader getLoader()
	{
		return loader;
	}

	public boolean isInsertable()
	{
		return insertable;
	}

	public void setInsertable(boolean insertable)
	{
		this.insertable = insertable;
	}

	public Expression getCondition()
	{
		return condition;
	}

	public void setCondition(Expression condition)
	{
		this.condition = condition;
	}

	public String getType()
	{
		return type;
	}

	public void setSectionId(String sectionId)
	{
		this.sectionId = sectionId;
	}

	public String getSectionId()
	{
		return sectionId;
	}

	public void addObject(ObjectSpec object)
	{
		if (objects == null)
		{
			objects = new ArrayList();
		}
		objects.add(object);
	}

	public List getObjects()
	{
		if (objects == null)
		{
			return Collections.emptyList();
		}
		return objects;
	}

	public Parameter addParameter(String id)
	{
		if (parameters == null)
		{
			parameters = new ArrayList();
		}
		// Ids are not checked for duplicates; each call adds a new Parameter.
		Parameter p = new Parameter(id);
		parameters.add(p);
		return p;
	}

	public List getParameters()
	{
		if (parameters == null)
		{
			return Collections.emptyList();
		}
		return parameters;
	}

	public void addSectionRef(String s)
	{
		if (sectionRefs == null)
		{
			sectionRefs = new ArrayList();
		}
		sectionRefs.add(s);
	}

	public List getSectionRefs()
	{
		if (sectionRefs == null)
		{
			return Collections.emptyList();
		}
		return sectionRefs;
	}

	public Section getParent()
	{
		return parent;
	}

	public void setParent(Section parent)
	{
		this.parent = parent;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}
}
