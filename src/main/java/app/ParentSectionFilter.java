package app;

import app.config.model.ModelFilter;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import knx.project.ConfigNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Excludes the parent section of the edited parameter from the collection, so
 * that a section cannot be removed from itself.
 */
final class ParentSectionFilter implements ModelFilter {
	/**
	 * The controller is not kept; this filter needs only the parameter's node.
	 */
	ParentSectionFilter(MainController controller) {}

	@Override
	public final Collection filter(ParameterSource boundParam, Collection availableMaps) {
		List list = new ArrayList(availableMaps);
		ConfigNode node = boundParam.getNode();
		// remove(Object) drops only the first element equal to the parent section.
		list.remove(node.getParent());
		return list;
	}
}
