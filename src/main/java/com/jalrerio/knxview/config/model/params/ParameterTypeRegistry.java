package com.jalrerio.knxview.config.model.params;

import java.util.HashMap;
import java.util.Map;

import app.config.model.Parameter;
import knx.project.ConfigNode;

/**
 * Parameter type names of the model and the classes that implement them.
 */
public final class ParameterTypeRegistry
{
	private final Map classNames = new HashMap();

	public final void register(String name, String className)
	{
		classNames.put(name, className);
	}

	public final boolean isRegistered(String name)
	{
		return classNames.containsKey(name);
	}

	/**
	 * Each class has a constructor taking the node and the parameter definition.
	 */
	public final ParameterSource create(ConfigNode node, Parameter parameter)
	{
		try
		{
			Class cls = Class.forName((String) classNames.get(parameter.getType()));
			return (ParameterSource) cls.getConstructor(ConfigNode.class, Parameter.class).newInstance(node, parameter);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create parameter type " + parameter.getType(), e);
		}
	}
}
