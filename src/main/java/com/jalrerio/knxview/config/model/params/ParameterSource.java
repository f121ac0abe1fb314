package com.jalrerio.knxview.config.model.params;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;

import app.MainController;
import app.config.model.Option;
import app.config.model.Parameter;
import expr.ActivationKey;
import expr.Expression;
import fileutil.NodeContext;
import knx.project.ConfigNode;
import knx.project.Project;
import localization.Translations;
import ui.dialog.NumberedItem;

/**
 * One parameter of a node. Its value is the node's value of the same name; its expressions hide,
 * lock, compute and narrow it, and a change by the user runs its trigger.
 */
public abstract class ParameterSource implements ParameterItem, Refreshable
{
	protected final ConfigNode node;
	protected final Parameter parameter;
	private final List listeners = new ArrayList();
	private Object previous;
	private boolean shown = true;
	private JComponent component;
	/** Values offered, and the items that show them, at the same index. */
	private List offered = new ArrayList();
	private List items = new ArrayList();
	protected boolean refreshing;

	protected ParameterSource(ConfigNode node, Parameter parameter)
	{
		this.node = node;
		this.parameter = parameter;
		node.getValues().put(getId(), getDefaultValue());
	}

	/**
	 * The value of the default option, else that of the first option, in the type's own form;
	 * without options, the type's empty value.
	 */
	protected final Object getDefaultValue()
	{
		Option first = null;
		for (Option option : (Collection<Option>) parameter.getOptions().values())
		{
			if (option.isDefaultOption())
				return fromText(option.getValue());
			if (first == null)
				first = option;
		}
		return first == null ? emptyValue() : fromText(first.getValue());
	}

	/**
	 * The value of a parameter without options, such as an empty text.
	 */
	protected Object emptyValue()
	{
		return null;
	}

	/**
	 * Converts an option value from the model to the type's value.
	 */
	protected Object fromText(String text)
	{
		return text;
	}

	public final ConfigNode getNode()
	{
		return node;
	}

	public final String getId()
	{
		return parameter.getParamId();
	}

	public final String getType()
	{
		return parameter.getType();
	}

	public final Parameter getParameter()
	{
		return parameter;
	}

	public Object getValue()
	{
		return node.getProperty(getId());
	}

	/**
	 * Stores a new value and runs the parameter's trigger; the same value again does nothing.
	 */
	public void setValue(Object value)
	{
		Object old = getValue();
		if (Objects.equals(old, value))
			return;
		previous = old;
		node.put(getId(), value);
		changed(value);
		node.getSectionModel().getLoader().applyUpdate(parameter.getTrigger(), this);
		Project project = MainController.getInstance().getProjectModel();
		if (project != null && node.getRoot() == project.getRoot())
			node.setText(node.getText());
	}

	/**
	 * Puts back the value from before the last change, without running the trigger.
	 */
	public final void revert()
	{
		node.put(getId(), previous);
		changed(previous);
	}

	/**
	 * Puts back the default value, without running the trigger.
	 */
	public final void reset()
	{
		node.put(getId(), getDefaultValue());
		changed(getValue());
	}

	private void changed(Object value)
	{
		for (ParameterListener l : new ArrayList<ParameterListener>(listeners))
			l.selectedValueChanged(this, value);
		refresh();
	}

	public final void addListener(ParameterListener listener)
	{
		listeners.add(listener);
	}

	public final void removeListener(ParameterListener listener)
	{
		listeners.remove(listener);
	}

	private Object evaluate(Expression expression)
	{
		return expression.evaluate(new NodeContext(this, getId()));
	}

	public final boolean isShown()
	{
		return shown;
	}

	/**
	 * Locked by its readonly expression, by a computed value, or in view mode.
	 */
	public final boolean isEditable()
	{
		Expression readonly = parameter.getReadonlyCondition();
		Project project = MainController.getInstance() == null ? null : MainController.getInstance().getProjectModel();
		return (readonly == null || !ActivationKey.toBoolean(evaluate(readonly))) && parameter.getValueCondition() == null
				&& (project == null || project.getMode() != Project.MODE_VIEW);
	}

	/**
	 * Evaluates the expressions again: the shown state, a computed value and the values offered.
	 * 
	 * @return whether the shown state changed.
	 */
	public boolean update()
	{
		Expression condition = parameter.getIfCondition();
		boolean nowShown = condition == null || ActivationKey.toBoolean(evaluate(condition));
		Expression value = parameter.getValueCondition();
		if (value != null)
		{
			Object computed = evaluate(value);
			if (!Objects.equals(computed, getValue()))
			{
				node.getValues().put(getId(), computed);
				changed(computed);
			}
		}
		if (component != null)
			refresh();
		else if (hasOptions())
			updateValues();
		boolean visibilityChanged = nowShown != shown;
		shown = nowShown;
		if (visibilityChanged)
		{
			for (ParameterListener l : new ArrayList<ParameterListener>(listeners))
				l.visibilityChanged(shown);
		}
		return visibilityChanged;
	}

	private boolean hasOptions()
	{
		return !parameter.getOptions().isEmpty() || parameter.getOptionsCondition() != null;
	}

	/**
	 * Values offered: the result of the options expression, or the options whose condition holds;
	 * then narrowed by the parameter's filter. An optional parameter also offers no value.
	 */
	private void updateValues()
	{
		List values = new ArrayList();
		List labels = new ArrayList();
		if (parameter.isOptional())
		{
			values.add(null);
			labels.add("-");
		}
		Expression options = parameter.getOptionsCondition();
		if (options != null)
		{
			Object result = evaluate(options);
			Collection found = (Collection) parameter.getOptions().values();
			if (result instanceof Collection)
				found = (Collection) result;
			for (Object value : found)
			{
				if (value instanceof Option)
				{
					Option option = (Option) value;
					values.add(fromText(option.getValue()));
					labels.add(label(option));
				}
				else
				{
					values.add(value);
					labels.add(String.valueOf(value));
				}
			}
		}
		else
		{
			for (Option option : (Collection<Option>) parameter.getOptions().values())
			{
				if (option.getCondition() == null || ActivationKey.toBoolean(evaluate(option.getCondition())))
				{
					values.add(fromText(option.getValue()));
					labels.add(label(option));
				}
			}
		}
		Collection filtered = node.getSectionModel().getLoader().filterValues(parameter.getFilter(), this, new ArrayList(values));
		List newItems = new ArrayList();
		List newOffered = new ArrayList();
		for (Object value : filtered)
		{
			int index = values.indexOf(value);
			newOffered.add(value);
			newItems.add(newItems.size() < items.size() && offered.get(newItems.size()) == value && ((NumberedItem) items.get(newItems.size())).toString().equals(labels.get(index))
					? items.get(newItems.size()) : new NumberedItem((String) labels.get(index), newItems.size()));
		}
		if (!newItems.equals(items))
		{
			offered = newOffered;
			items = newItems;
			for (ParameterListener l : new ArrayList<ParameterListener>(listeners))
				l.valuesChanged(items);
		}
	}

	/**
	 * The translated option text; an option without one, such as a number, shows its value.
	 */
	private static String label(Option option)
	{
		String text = Translations.getString(option.getLabel());
		return text != null ? text : option.getLabel();
	}

	/**
	 * The items that show the values offered, as they are now: the values of other sections may
	 * have narrowed them.
	 */
	public final List getValues()
	{
		if (hasOptions())
			updateValues();
		return items;
	}

	/**
	 * The item of the current value; a value no longer offered still shows.
	 */
	public final Object getSelectedValue()
	{
		int index = offered.indexOf(getValue());
		if (index >= 0)
			return items.get(index);
		return getValue() == null ? null : new NumberedItem(getValue().toString(), -1);
	}

	public final void setSelectedValue(Object item)
	{
		int index = items.indexOf(item);
		if (index >= 0)
			setValue(offered.get(index));
	}

	public final ParameterItem getItem()
	{
		return this;
	}

	@Override
	public int getLayoutType()
	{
		return 1;
	}

	@Override
	public final JComponent getComponent()
	{
		if (component == null)
			component = createComponent();
		return component;
	}

	protected abstract JComponent createComponent();

	@Override
	public String getLabel()
	{
		String text = parameter.getText();
		return text == null ? null : Translations.translate(text);
	}

	@Override
	public String getUnit()
	{
		return null;
	}

	@Override
	public int getFixedHeight()
	{
		return 0;
	}

	/**
	 * Shows the current value in the component and locks it when the parameter isn't editable.
	 */
	@Override
	public final void refresh()
	{
		if (component == null || refreshing)
			return;
		refreshing = true;
		try
		{
			if (hasOptions())
				updateValues();
			showValue(getValue());
			component.setEnabled(isEditable());
		}
		finally
		{
			refreshing = false;
		}
	}

	protected abstract void showValue(Object value);
}
