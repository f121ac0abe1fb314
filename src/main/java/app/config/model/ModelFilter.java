package app.config.model;

import java.util.Collection;

import com.jalrerio.knxview.config.model.params.ParameterSource;

/**
 * Filter that the model names in a parameter's filter. It narrows the values the parameter offers.
 */
public interface ModelFilter
{
	Collection filter(ParameterSource param, Collection values);
}
