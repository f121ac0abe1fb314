package app;

import app.config.model.ModelFilter;
import com.jalrerio.knxview.config.model.params.ParameterSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Excludes the items that the project reports as in use from the collection.
 */
final class RoomThermostatFilter implements ModelFilter {
	private MainController controller;

	RoomThermostatFilter(MainController controller) {
		this.controller = controller;
	}

	@Override
	public final Collection filter(ParameterSource unused, Collection availableThermostats) {
		// Works on a copy so the caller's collection is not modified. removeAll drops every
		// element equal to a used thermostat.
		List list = new ArrayList(availableThermostats);
		list.removeAll(controller.projectModel.getUsedThermostats());
		return list;
	}
}
