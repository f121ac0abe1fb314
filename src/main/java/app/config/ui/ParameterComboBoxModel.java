/*
 * Combo box model that mirrors a ParameterSource. The list items are the source's values, the
 * selection is read from and written to the source, and the source calls back when its values or
 * selection change. With no source, the list is empty and the selection is null.
 */
package app.config.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import com.jalrerio.knxview.config.model.params.ParameterListener;
import com.jalrerio.knxview.config.model.params.ParameterSource;

public final class ParameterComboBoxModel extends AbstractListModel
	implements ParameterListener, ComboBoxModel
{
	private ParameterSource source;
	private List items;

	public ParameterComboBoxModel()
	{
		// setSource(null) sets items to the empty list, so getSize never reads null.
		setSource(null); // initialize items
	}

	public final void setSource(ParameterSource source)
	{
		// Detaching from the old source first stops a replaced source from still sending events to
		// this model.
		if (this.source != null)
		{
			this.source.removeListener(this);
		}

		this.source = source;

		if (this.source != null)
		{
			this.source.addListener(this);
		}
		
		valuesChanged(source == null ? null : source.getValues());
	}

	@Override
	public final int getSize()
	{
		return items.size();
	}

	@Override
	public final Object getElementAt(int index)
	{
		return items.get(index);
	}

	@Override
	public final Object getSelectedItem()
	{
		return source == null ? null : source.getSelectedValue();
	}

	@Override
	public final void setSelectedItem(Object anObject)
	{
		if (source != null)
			source.setSelectedValue(anObject);
	}

	@Override
	public final void selectedValueChanged(ParameterSource source, Object value)
	{
		// selected value has changed
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public final void visibilityChanged(boolean isVisible)
	{
	}

	@Override
	public final void valuesChanged(List values)
	{
		this.items = values == null ? Collections.EMPTY_LIST : values;
		fireContentsChanged(this, -1, -1);
	}
}
