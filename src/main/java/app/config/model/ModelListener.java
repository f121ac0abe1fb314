package app.config.model;

import com.jalrerio.knxview.config.model.params.ParameterSource;

/**
 * Updater that the model names in a parameter's trigger. It runs after the user changes that
 * parameter, while it is enabled.
 */
public abstract class ModelListener
{
	public abstract void parameterChanged(ParameterSource param);

	public boolean isEnabled()
	{
		return true;
	}
}
