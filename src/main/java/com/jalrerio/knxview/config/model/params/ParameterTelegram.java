package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;

import app.config.model.Parameter;
import format.DptEditorFactory;
import knx.project.ConfigNode;

/**
 * Value of a telegram, edited by the DPT editor of the section's "dpt".
 */
public final class ParameterTelegram extends ParameterSource
{
	private DptEditorFactory editor;

	public ParameterTelegram(ConfigNode node, Parameter parameter)
	{
		super(node, parameter);
	}

	/**
	 * The telegram holds its value model itself: the editor that formats the value.
	 */
	public final ParameterTelegram getValueModel()
	{
		return this;
	}

	public final DptEditorFactory getEditor()
	{
		return (DptEditorFactory) getComponent();
	}

	@Override
	protected final JComponent createComponent()
	{
		editor = new DptEditorFactory(true, false);
		Object dpt = node.getProperty("dpt");
		editor.setDataType(dpt == null ? "DPT1" : dpt.toString());
		editor.addPropertyChangeListener("value", e ->
		{
			if (!refreshing && editor.getValue() != null)
				setValue(editor.getValue());
		});
		return editor;
	}

	@Override
	protected final void showValue(Object value)
	{
		try
		{
			// A section that names its editor type, such as a scene object, edits with that type.
			Object type = node.getProperty("editorType");
			if (type instanceof Number)
				editor.setType(((Number) type).intValue());
			if (value != null)
				editor.setValue(value);
		}
		catch (IllegalArgumentException e)
		{
			// a value of another dpt is left for the user to enter again
		}
	}
}
