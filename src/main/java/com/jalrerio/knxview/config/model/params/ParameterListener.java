package com.jalrerio.knxview.config.model.params;

import java.util.List;

/**
 * Told when a parameter's value, its shown state or the values it offers change.
 */
public interface ParameterListener
{
	void selectedValueChanged(ParameterSource source, Object value);

	void visibilityChanged(boolean isVisible);

	void valuesChanged(List values);
}
